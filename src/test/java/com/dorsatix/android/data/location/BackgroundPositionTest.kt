/*
 * An end-to-end location test through the main activity. The background-location permission is
 * granted, and the test waits until the app has created its PendingIntent broadcast for location
 * updates. It then sends a fix through that same PendingIntent and checks that the fix lands in
 * LAST_POSITION and in the headers of the next profile request.
 */
package com.dorsatix.android.data.location

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import app.drawer.DrawerMenuItem
import app.drawer.tapDrawerItem
import com.dorsatix.android.AppTest
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * With background location allowed, the home screen asks for background updates; an update is kept as the
 * last position, which the REST requests then carry (no place chosen).
 */
class BackgroundPositionTest : AppTest() {

    @Test
    fun backgroundUpdateIsKeptAndSentWithRequests() {
        answer("GET /user/current", """{"status":200,"result":{"id":"1","first_name":"Ann","last_name":"Lee"}}""")
        signIn()
        deviceAt(55.75, 37.61)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val activity = startMain()
        val updates = Intent(app, LocationUpdatesBroadcastReceiver::class.java).setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES)
        // With FLAG_NO_CREATE the call returns null until the app has created a matching
        // PendingIntent. This waits for the app's registration without creating one itself.
        waitFor { PendingIntent.getBroadcast(app, 0, updates, PendingIntent.FLAG_NO_CREATE) != null }
        // Also waits for the signed-in user and the first position, so that those late writes
        // cannot overwrite the fix sent below.
        waitFor { prefs.user != null && prefs.LAST_POSITION != null }

        val fix = Location("fused").apply { latitude = 59.25; longitude = 30.5 }
        // The extra key and LocationResult.create follow how fused location hands over a batch of
        // fixes. Here the batch is one fix at 59.25, 30.5.
        PendingIntent.getBroadcast(app, 0, updates, PendingIntent.FLAG_NO_CREATE)!!
            .send(app, 0, Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(fix))))
        idle()
        assertEquals(59.25, prefs.LAST_POSITION!!.latitude, 1e-4)
        assertEquals(30.5, prefs.LAST_POSITION!!.longitude, 1e-4)

        // Clearing drops earlier profile loads, so first() is the request made by opening the
        // profile.
        requests.clear()
        activity.tapDrawerItem(DrawerMenuItem.PROFILE)
        waitFor { requestsTo("GET /user/current").isNotEmpty() }
        val request = requestsTo("GET /user/current").first()
        assertEquals(59.25, request.getHeader("X-Dorsatix-Latitude")!!.toDouble(), 1e-4)
        assertEquals(30.5, request.getHeader("X-Dorsatix-Longitude")!!.toDouble(), 1e-4)
    }
}
