package com.dorsatix.android.data.location

import android.content.Intent
import android.location.Location
import com.dorsatix.android.AppTest
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Test

/** J47: a background location update is kept as the last position, which the REST requests then carry. */
class BackgroundPositionTest : AppTest() {

    @Test
    fun backgroundUpdateIsKeptAndSentWithRequests() {
        val fix = Location("fused").apply { latitude = 55.75; longitude = 37.5 }
        app.sendBroadcast(Intent(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES).setPackage(app.packageName)
            .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(fix))))
        idle()
        assertEquals(55.75, prefs.LAST_POSITION!!.latitude, 1e-4)
        assertEquals(37.5, prefs.LAST_POSITION!!.longitude, 1e-4)

        signIn()
        startMain()
        waitFor { requestsTo("GET /user/current").isNotEmpty() }
        val request = requestsTo("GET /user/current").first()
        assertEquals(55.75, request.getHeader("X-Dorsatix-Latitude")!!.toDouble(), 1e-4)
        assertEquals(37.5, request.getHeader("X-Dorsatix-Longitude")!!.toDouble(), 1e-4)
    }
}
