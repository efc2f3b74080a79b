package utils

import android.content.Context
import com.yandex.metrica.YandexMetrica

/**
 * Reports a named event without parameters to AppMetrica.
 */
fun Context.logEvent(name: String) {
    YandexMetrica.reportEvent(name)
}
