package app.imageviewer

import android.content.Context
import android.widget.ImageView
import app.util2.PhotoImageLoader
import bd.e_2
import com.bumptech.glide.Glide
import com.dorsatix.android.layers.fullimage.ImageOverlayView

class FullImageViewer {
    val context: Context

    constructor(context: Context, imgUrlList: List<String>) {
        this.context = context
        val overlayView = ImageOverlayView(context)

        // The list starts at index 0, and the overlay is passed to the viewer before it is built.
        val imageViewer = e_2.a_2(context, imgUrlList) { view: ImageView, item: String ->
            loadImage(view, item)
        }.g(0)
            .a(true)
            .e(false)
            .f(overlayView)
            .c()
        // The overlay needs the built viewer, so this is set only after the build call.
        overlayView.imageViewer = imageViewer
    }

    /**
     * Uses the Context passed in, so a load can run only while that context is still usable.
     */
    private fun loadImage(v: ImageView, imgUrl: String) {
        val requestManager = Glide.with(context)
        PhotoImageLoader.loadGlideUrl(requestManager, imgUrl).into(v)
    }
}
