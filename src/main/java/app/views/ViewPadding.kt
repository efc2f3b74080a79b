package app.views

import android.view.View

/**
 * The same padding on all four sides, in pixels.
 */
fun View.applyPadding(padding: Int) = setPadding(padding, padding, padding, padding)
