/*
 * Wraps a circular image in a fixed 105dp square frame with a category background, and exposes the
 * image so callers can load pictures into it.
 */
package com.dorsatix.android.layers.services

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import app.util2.dpToPx

class ServiceCategoryImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val imageView: CircleImageView

    init {
        val size = context.dpToPx(105)
        layoutParams = ViewGroup.LayoutParams(size, size)
        setBackgroundResource(R.drawable.provider_category_bg)
        // The frame's attrs and defStyleAttr are handed to the inner image as well.
        imageView = CircleImageView(context, attrs, defStyleAttr)
        // The inner image fills the whole square and is centred, so the background shows only
        // where the circle leaves the corners uncovered.
        val innerLayoutParams = FrameLayout.LayoutParams(size, size)
        innerLayoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = innerLayoutParams
        addView(imageView)
    }

}
