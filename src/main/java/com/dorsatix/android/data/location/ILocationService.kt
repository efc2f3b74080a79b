/*
 * Describes one-shot location lookup, a short-lived cache of the last fix, and provider on/off
 * control.
 */
package com.dorsatix.android.data.location

import com.cocoahero.android.geojson.Point

interface ILocationService {

    fun clearCachedLocation()

    fun getCachedLocation(): Point?

    fun getCurrentLocation(): Point?

    fun init(): Boolean

    fun isLocationEnabled(): Boolean

    fun turnOff()
}
