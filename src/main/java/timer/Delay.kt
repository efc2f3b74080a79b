/*
 * Each call makes a main-looper Handler, so the action runs on the main thread whatever thread
 * calls it.
 */
package timer

import android.os.Handler
import android.os.Looper

/**
 * Runs the action on the main thread after the given number of milliseconds.
 */
fun delay(millis: Long, action: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(action, millis)
}
