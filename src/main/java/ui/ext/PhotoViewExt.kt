/*
 * Resets the photo view to its minimum scale, animated or not.
 */
package ui.ext

import com.github.chrisbanes.photoview.PhotoView

fun PhotoView.zoomToMinimum(animate: Boolean) {
    setScale(minimumScale, animate)
}
