/*
 * Sizes the image to the full offered width and a height that keeps the drawable's aspect ratio,
 * except that images taller than wide get a fixed 400dp height and are cropped to fill it.
 */
package com.dorsatix.android.extensions.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import app.util2.dpToPx

class ResizableImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable

        if (d != null) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Height keeps the drawable's proportions at the given width and is rounded up, e.g.
            // width 1080 with an 800x600 drawable gives 810, and with a 600x800 drawable gives
            // 1440.
            val height =
                    Math.ceil((width.toFloat() * d.intrinsicHeight.toFloat() / d.intrinsicWidth.toFloat()).toDouble()).toInt()
            //если высота получилась больше ширины, подгоняем ее
            if (height > width) {
                // A portrait result such as 1440 > 1080 is capped at 400dp, so the image is
                // center-cropped to fill that box.
                scaleType = ScaleType.CENTER_CROP
                setMeasuredDimension(width, context.dpToPx(400))
            }else {
                scaleType = ScaleType.FIT_CENTER
                setMeasuredDimension(width, height)
            }
        } else {
            // Without a drawable there is no ratio to apply, so the standard ImageView measuring
            // is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
