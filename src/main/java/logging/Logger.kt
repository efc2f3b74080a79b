/*
 * Provides one shared logging entry point as a singleton that takes a message string.
 */
package logging

object Logger {

    fun log(message: String) {
    }
}
