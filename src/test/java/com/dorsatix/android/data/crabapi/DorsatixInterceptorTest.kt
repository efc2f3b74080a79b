/*
 * Tests of the headers added to REST calls, done by capturing one GET /user/current from the mock
 * server. sent clears the recorded requests first, so the single matching request is the one just
 * made. The first test runs signed out with no stored position. The second signs in and stores
 * both a last position and a chosen place, to see which one supplies the coordinates.
 */
package com.dorsatix.android.data.crabapi

import com.cocoahero.android.geojson.Position
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.crabapi.profile.ProfileApi
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

/** Headers every REST request carries: client, key, token when signed in, position, version, time zone. */
class DorsatixInterceptorTest : AppTest() {

    private fun sent(): RecordedRequest {
        // Without this clear, an earlier call in the same test would leave two matching requests
        // and single() would throw.
        requests.clear()
        ProfileApi().getUserSelf()
        return requestsTo("GET /user/current").single()
    }

    @Test
    fun signedOutRequestCarriesClientHeadersOnly() {
        val request = sent()
        // Only the prefix of User-Agent is fixed; the rest is not checked.
        assertTrue(request.getHeader("User-Agent")!!.startsWith("medsestry; 3.00.34; "))
        assertEquals(FlavorConfig.X_DORSATIX_API_KEY, request.getHeader("X-Dorsatix-Apikey"))
        assertEquals("application/json; version=3.3", request.getHeader("Accept"))
        assertEquals(TimeZone.getDefault().id, request.getHeader("X-Dorsatix-Timezone"))
        assertNull(request.getHeader("Authorization"))
        assertNull(request.getHeader("X-Dorsatix-Latitude"))
        assertNull(request.getHeader("X-Dorsatix-Longitude"))
    }

    @Test
    fun chosenPlaceWinsOverLastPosition() {
        signIn()
        prefs.LAST_POSITION = Position(55.5, 37.5)
        // Its coordinates differ from LAST_POSITION, so the expected headers 59.25 and 30.25 can
        // only come from the chosen place.
        prefs.CURRENT_PLACE = GeoCodeMock("Main street 1", 59.25, 30.25, false, null, "1")
        var request = sent()
        assertEquals("Bearer token-1", request.getHeader("Authorization"))
        // values() returns every header of that name, so comparing against a one-item list also
        // proves the header is sent exactly once.
        assertEquals(listOf("59.25"), request.headers.values("X-Dorsatix-Latitude"))
        assertEquals(listOf("30.25"), request.headers.values("X-Dorsatix-Longitude"))

        // With the place cleared, the same request falls back to LAST_POSITION, giving 55.5 and
        // 37.5.
        prefs.CURRENT_PLACE = null
        request = sent()
        assertEquals(listOf("55.5"), request.headers.values("X-Dorsatix-Latitude"))
        assertEquals(listOf("37.5"), request.headers.values("X-Dorsatix-Longitude"))
    }
}
