/*
 * Opens a full-screen, zoomable gallery over the given URL list as soon as it is constructed,
 * starting at the first image with the status bar visible.
 */
package app.imageviewer

import android.content.Context
import android.widget.ImageView
import app.util2.loadGlideUrl
import com.stfalcon.imageviewer.StfalconImageViewer
import com.bumptech.glide.Glide
import com.dorsatix.android.layers.fullimage.ImageOverlayView

class FullImageViewer {
    val context: Context

    constructor(context: Context, imgUrlList: List<String>) {
        this.context = context
        val overlayView = ImageOverlayView(context)

        val imageViewer = StfalconImageViewer.Builder<String>(context, imgUrlList) { view: ImageView, item: String ->
            loadImage(view, item)
        }.withStartPosition(0)
            .allowZooming(true)
            .withHiddenStatusBar(false)
            .withOverlayView(overlayView)
            .show()
        // The overlay is linked after show returns, because that call is what produces the viewer.
        overlayView.setImageViewer(imageViewer)
    }

    private fun loadImage(v: ImageView, imgUrl: String) {
        val requestManager = Glide.with(context)
        requestManager.loadGlideUrl(imgUrl).into(v)
    }
}
