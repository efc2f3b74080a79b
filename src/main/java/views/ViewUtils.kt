/*
 * Plain-function wrappers that set a view's background, or an image view's picture, from a
 * resource id.
 */
package views

import android.view.View
import android.widget.ImageView

/**
 * Resource setters for views, callable as plain functions.
 */
object ViewUtils {
    fun setBackgroundRes(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }

    fun setImageRes(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }
}
