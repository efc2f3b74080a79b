// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), not served here: fills one page's ImageView with
// the picture for one item (the app loads it with Glide).
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
