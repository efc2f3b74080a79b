/*
 * Callback contract with a suspending and a blocking entry point, each taking one untyped
 * argument.
 */
package app.callbacks

interface SuspendCallback {
    suspend fun process(callbackArg: Any?)
    fun accept(callbackArg: Any?)
}
