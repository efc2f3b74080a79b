/*
 * The arguments are built once per step. flowBundle and createBundle both return that same Bundle
 * object, so anything added through one shows through the other.
 */
package app.navigation

import android.os.Bundle

/**
 * A step whose fragment may sit in a frame of a parent page: its arguments start from a bundle
 * that carries the frame-mode flag and the header height left free above the list (see
 * ScrollFadeFragment).
 */
abstract class BundledFlowStep(flag: Boolean, number: Int) : BaseRoute() {

    val bundle: Bundle = Bundle().apply {
        putBoolean("FRAME_MODE", flag)
        putInt("PADDING_TOP_EXTRA", number)
    }

    val flowBundle: Bundle
        get() = bundle

    fun createBundle(): Bundle = bundle
}
