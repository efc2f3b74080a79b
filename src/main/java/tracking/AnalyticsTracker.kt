/*
 * Sends an auth event to Firebase Analytics carrying the stored user id. sendAuthEvent builds a
 * string map, trackEvent turns the EventType into its event name, and logEvent2 copies the map
 * into a Bundle for logEvent.
 */
package tracking

import android.os.Bundle
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import org.kodein.di.generic.instance

object AnalyticsTracker {

    private val prefs: IPrefs by App.kodein.instance()

    private val userIdKey = "user_id"

    fun sendAuthEvent() {
        val eventParams = HashMap<String, String>()
        val userId = prefs.USER_ID
        // A missing user id is sent as an empty string rather than left out.
        eventParams[userIdKey] = userId ?: ""

        trackEvent(EventType.AUTH, eventParams)
    }

    private fun trackEvent(event: EventType, paramsMap: HashMap<String, String>) {
        logEvent2(event.value, paramsMap)
    }

    private fun logEvent2(name: String, paramsMap: HashMap<String, String>) {
        val params = Bundle()
        for ((k, v) in paramsMap) {
            params.putString(k, v)
        }
        FirebaseAnalytics.getInstance(App.analyticsContext).logEvent(name, params)
    }

    enum class EventType(val value: String) {
        AUTH("auth");
    }
}
