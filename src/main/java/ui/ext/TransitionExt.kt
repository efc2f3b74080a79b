package ui.ext

import b1.o_2

/**
 * Callback b forwards to onStart, e to onEnd, a to onCancel, c to onPause and d to onResume. A
 * null lambda makes that callback do nothing.
 */
fun o_2.addTransitionListener(
    onStart: ((transition: o_2) -> Unit)? = null,
    onEnd: ((transition: o_2) -> Unit)? = null,
    onCancel: ((transition: o_2) -> Unit)? = null,
    onPause: ((transition: o_2) -> Unit)? = null,
    onResume: ((transition: o_2) -> Unit)? = null
) = a(object : o_2.f_2 {

    override fun b(transition: o_2) {
        onStart?.invoke(transition)
    }

    override fun e(transition: o_2) {
        onEnd?.invoke(transition)
    }

    override fun a(transition: o_2) {
        onCancel?.invoke(transition)
    }

    override fun c(transition: o_2) {
        onPause?.invoke(transition)
    }

    override fun d(transition: o_2) {
        onResume?.invoke(transition)
    }
})
