/*
 * Formats seconds as minutes:seconds, dropping fractions; for example, 125.5 gives 2 and 5, so
 * 2:05.
 */
package util.time

import android.annotation.SuppressLint

object TimeFormatter {

    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun formatSeconds(seconds: Float): String {
        val minute = seconds / 60
        val second = seconds % 60
        return String.format("%d:%02d", minute.toInt(), second.toInt())
    }
}
