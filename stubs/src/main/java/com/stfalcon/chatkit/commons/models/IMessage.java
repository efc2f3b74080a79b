// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
