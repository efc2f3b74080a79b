/*
 * Copies the other view's bitmap into this one. A null view or a non-bitmap drawable changes
 * nothing.
 */
package ui.ext

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

fun ImageView.copyBitmap(view: ImageView?) {
    view?.apply {
        val drawable = drawable
        if (drawable is BitmapDrawable) {
            this@copyBitmap.setImageBitmap(drawable.bitmap)
        }
    }
}
