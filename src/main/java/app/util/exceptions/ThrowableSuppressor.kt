package app.util.exceptions

/**
 * Attaches each suppressed exception to its cause through addSuppressed.
 */
open class ThrowableSuppressor : platform.SuppressorBase() {
    override fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
