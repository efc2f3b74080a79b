/*
 * Two number helpers: whole-number text, and the zoom steps for a scale factor.
 */
package app.numeric

import java.text.DecimalFormat
import kotlin.math.ln

/**
 * Whole numbers in the default locale, e.g. 349.6 gives "350".
 */
object NumericFormatter {
    /**
     * DecimalFormat rounds half-even, so 2.5 gives "2" and 3.5 gives "4".
     */
    fun format(value: Float): String = DecimalFormat("#").format(value)
}

/**
 * Zoom levels to add for a scale factor: each zoom level doubles the scale.
 */
fun zoomFactor(scale: Float): Float = (ln(scale.toDouble()) / NumericConstants.LN_2).toFloat()
