/*
 * View helpers for height and background; setHeight reassigns layoutParams so that the view sees
 * the change.
 */
package viewutils

import android.graphics.drawable.Drawable
import android.view.View

fun View.setHeight(height: Int) {
    layoutParams = layoutParams.also { it.height = height }
}

fun View.setBackgroundCompat(drawable: Drawable?) {
    background = drawable
}
