// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
