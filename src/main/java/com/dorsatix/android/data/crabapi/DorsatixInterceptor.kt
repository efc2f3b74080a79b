/*
 * Adds identification, auth, location, version and timezone headers to every outgoing request. It
 * reads the token and position from prefs on each call, so values stored later apply to the next
 * request.
 */
package com.dorsatix.android.data.crabapi

import android.os.Build
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.localstorage.IPrefs
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response
import org.kodein.di.generic.instance

class DorsatixInterceptor: Interceptor {

    companion object {
        val userAgent =
            "medsestry; 3.00.34; ${Build.MANUFACTURER}; ${Build.MODEL}; ${Build.VERSION.RELEASE}"
    }

    /**
     * Resolved lazily from the app's Kodein container on first use.
     */
    private val prefs: IPrefs by App.appContext.instance()

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
            .header("User-Agent", userAgent)
            .header("X-Dorsatix-Apikey", FlavorConfig.X_DORSATIX_API_KEY)
        // The Authorization header is sent only when a token is stored.
        prefs.ACCESS_TOKEN?.let {
            requestBuilder.header("Authorization", "Bearer $it")
        }
        // The last known position is used only when there is no current place, because addHeader
        // never returns null.
        prefs.CURRENT_PLACE?.let {
            requestBuilder.addHeader("X-Dorsatix-Latitude", "${it.latitude}")
            requestBuilder.addHeader("X-Dorsatix-Longitude", "${it.longitude}")
        } ?: prefs.LAST_POSITION?.let {
            requestBuilder.addHeader("X-Dorsatix-Latitude", "${it.latitude}")
            requestBuilder.addHeader("X-Dorsatix-Longitude", "${it.longitude}")
        }
        // addHeader appends, so an Accept header already on the request is kept alongside this
        // one.
        requestBuilder.addHeader("Accept", "application/json; version=3.3")
        requestBuilder.addHeader("X-Dorsatix-Timezone", TimeZone.getDefault().id)
        return chain.proceed(requestBuilder.build())
    }
}
