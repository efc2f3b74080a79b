/*
 * A callback for a 3-D Secure check: it gets either an error message or md and paRes.
 */
package threeds

/**
 * Receives the outcome of a 3-D Secure check.
 */
interface ThreeDsListener {

    fun onThreeDsError(errorMsg: String?)

    fun onThreeDsResult(md: String?, paRes: String?)
}
