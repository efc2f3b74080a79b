package app.navigation

import android.os.Bundle

/**
 * A flow step whose fragment arguments start from a bundle that already carries the step's flag
 * and number.
 */
abstract class BundledFlowStep(flag: Boolean, number: Int) : BaseRoute() {

    val bundle: Bundle = Bundle().apply {
        putBoolean("FLOW_FLAG_EXTRA", flag)
        putInt("FLOW_NUMBER_EXTRA", number)
    }

    val flowBundle: Bundle
        get() = bundle

    fun createBundle(): Bundle = bundle
}
