package ui.ext

import androidx.transition.Transition as o_2

/**
 * onTransitionStart forwards to onStart, End to onEnd, Cancel to onCancel, Pause to onPause and
 * Resume to onResume. A null lambda makes that callback do nothing.
 */
fun o_2.addTransitionListener(
    onStart: ((transition: o_2) -> Unit)? = null,
    onEnd: ((transition: o_2) -> Unit)? = null,
    onCancel: ((transition: o_2) -> Unit)? = null,
    onPause: ((transition: o_2) -> Unit)? = null,
    onResume: ((transition: o_2) -> Unit)? = null
) = addListener(object : o_2.TransitionListener {

    override fun onTransitionStart(transition: o_2) {
        onStart?.invoke(transition)
    }

    override fun onTransitionEnd(transition: o_2) {
        onEnd?.invoke(transition)
    }

    override fun onTransitionCancel(transition: o_2) {
        onCancel?.invoke(transition)
    }

    override fun onTransitionPause(transition: o_2) {
        onPause?.invoke(transition)
    }

    override fun onTransitionResume(transition: o_2) {
        onResume?.invoke(transition)
    }
})
