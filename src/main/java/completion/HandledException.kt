package completion

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Wraps a [Throwable] together with a flag telling whether it has already been handled.
 */
public class HandledException(
    /**
     * Contained [Throwable]
     */
    public val cause: Throwable, handled: Boolean = false
) {
    /**
     * The field must stay a volatile Int because AtomicIntegerFieldUpdater rejects any field that
     * is not a volatile int.
     */
    @Volatile
    private var _handled = if (handled) 1 else 0

    public val isHandled: Boolean
        get() = _handled != 0

    // Returns true only for the call that switches the flag from unhandled to handled.
    public fun markHandled(): Boolean = HANDLED_UPDATER.compareAndSet(this, 0, 1)

    override fun toString(): String = "${ClassNames.name(this)}[$cause]"

    companion object {
        /**
         * The updater finds the field by the name "_handled" at runtime, so renaming the property
         * breaks it.
         */
        private val HANDLED_UPDATER: AtomicIntegerFieldUpdater<HandledException> =
            AtomicIntegerFieldUpdater.newUpdater(HandledException::class.java, "_handled")
    }
}
