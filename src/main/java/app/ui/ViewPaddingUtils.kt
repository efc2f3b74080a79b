/*
 * Sets one relative padding side and keeps the other three. In right-to-left layouts, start is the
 * right edge.
 */
package app.ui

import android.view.View

object ViewPaddingUtils {

    fun setPaddingStart(view: View, start: Int) =
        view.setPaddingRelative(start, view.paddingTop, view.paddingEnd, view.paddingBottom)

    fun setPaddingEnd(view: View, end: Int) =
        view.setPaddingRelative(view.paddingStart, view.paddingTop, end, view.paddingBottom)
}
