/*
 * Precomputes ln 2 and, from the gap between 1.0 and the next larger double, its square root,
 * fourth root and their reciprocals.
 */
package app.numeric

import kotlin.math.ln
import kotlin.math.sqrt
import kotlin.math.ulp

internal object NumericConstants {

    internal val LN_2: Double = ln(2.0)


    internal val ULP_OF_ONE: Double = 1.0.ulp

    internal val SQRT_ULP: Double = sqrt(ULP_OF_ONE)

    internal val SQRT_SQRT_ULP: Double = sqrt(SQRT_ULP)

    internal val INV_SQRT_ULP: Double = 1.0 / SQRT_ULP

    internal val INV_SQRT_SQRT_ULP: Double = 1.0 / SQRT_SQRT_ULP
}
