// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.commons.models;

/** Marks messages with content other than plain text. */
public interface MessageContentType extends IMessage {
    /** A message showing a picture; a null url shows it as text. */
    interface Image extends IMessage {
        String getImageUrl();
    }
}
