/*
 * Turns a product count into display text.
 */
package format

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Going through toString avoids float noise: 0.1f gives "0.1", not a long binary expansion.
 */
object CountFormatter {

    /**
     * Two decimals at most, trailing zeros dropped: 2.0 gives "2", 1.50 gives "1.5".
     */
    fun format(count: Float): String =
        BigDecimal(count.toString())
            .setScale(2, RoundingMode.HALF_UP)
            .stripTrailingZeros()
            .toPlainString()
}
