/*
 * Stands in for real positioning with a fixed point that every read returns. Only
 * getCurrentLocation has effects: it pauses the calling thread and saves the point as the last
 * position in the injected preferences. Setup, shutdown and enabled checks do nothing and report
 * success.
 */
package com.dorsatix.android.data.location

import com.cocoahero.android.geojson.Point
import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import org.kodein.di.generic.instance

class FakeLocationService : ILocationService {

    private val prefs by App.injector.instance<IPrefs>()

    /**
     * The same instance is returned by both the cached and the current lookups, so callers share
     * one object.
     */
    private val currentLocation = Point(55.730634, 37.628190)

    override fun clearCachedLocation() {
    }

    override fun getCachedLocation(): Point? {
        return currentLocation
    }

    override fun getCurrentLocation(): Point? {
        // Blocks the caller for one second before answering.
        Thread.sleep(1000)
        prefs.LAST_POSITION = Position(currentLocation.position.latitude, currentLocation.position.longitude)
        return currentLocation
    }

    override fun init(): Boolean {
        return true
    }

    override fun turnOff() {
    }

    override fun isLocationEnabled(): Boolean {
        return true
    }
}
