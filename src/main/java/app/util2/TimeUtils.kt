/*
 * Exposes the current system time in milliseconds as a top-level function.
 */
package app.util2

fun currentTimeMillis() = System.currentTimeMillis()
