/*
 * Overlay for a full-screen image viewer: it inflates its layout into itself and closes the viewer
 * it was given when the close button is tapped.
 */
package com.dorsatix.android.layers.fullimage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.stfalcon.imageviewer.StfalconImageViewer as ImageViewer
import com.dorsatix.android.medsestry.R

class ImageOverlayView : RelativeLayout {

    private var imageViewer: ImageViewer<String>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Must be called before the close button can be tapped, because the click handler dereferences
     * the viewer with !!.
     */
    fun setImageViewer(iv: ImageViewer<String>) {
        imageViewer = iv
    }

    private fun initView() {
        // Passing this as the root attaches the layout's children directly to this view, so
        // closeBtn can be found immediately afterwards.
        View.inflate(context, R.layout.view_image_overlay, this)
        findViewById<View>(R.id.closeBtn).setOnClickListener(this::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        imageViewer!!.close()
    }
}
