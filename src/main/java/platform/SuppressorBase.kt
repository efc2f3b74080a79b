/*
 * Attaches exception to cause with Throwable.addSuppressed; subclasses can override how the
 * suppression is recorded.
 */
package platform

/**
 * Records that one throwable was suppressed while another was being handled.
 */
open class SuppressorBase {
    open fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
