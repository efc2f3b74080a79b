/*
 * Gets a single location fix on demand through a third-party location manager and caches it in
 * memory. getCurrentLocation starts the manager if needed, then polls the field that
 * onLocationChanged fills until a fix arrives or ten seconds pass. After polling it always stops
 * the manager and clears the started flag, so each call begins a fresh request. A successful fix
 * is also written to the preferences as the last position. getCachedLocation serves the stored fix
 * only while it is under a minute old.
 */
package com.dorsatix.android.data.location

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.cocoahero.android.geojson.Point
import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.GeoLocationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.kodein.di.generic.instance
import com.yayandroid.locationmanager.LocationManager
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration
import com.yayandroid.locationmanager.configuration.LocationConfiguration
import com.yayandroid.locationmanager.constants.ProviderType
import com.yayandroid.locationmanager.listener.LocationListener
import pub.devrel.easypermissions.EasyPermissions
import java.util.concurrent.TimeUnit

class LocationService : ILocationService, LocationListener {

    private val prefs by App.injector.instance<IPrefs>()

    private var locationManager: LocationManager? = null

    /**
     * Set by init and cleared by turnOff, so the next getCurrentLocation call knows whether to
     * start a new request.
     */
    private var isInit = false
    /**
     * Written by onLocationChanged and read by both lookups; it survives turnOff and is reset only
     * by clearCachedLocation.
     */
    private var currentLocation: Location? = null

    override fun clearCachedLocation() {
        currentLocation = null
    }

    override fun getCachedLocation(): Point? {
        // The fix's own timestamp is compared with the current time: a fix taken 30 s ago is
        // returned, while one taken 90 s ago gives null.
        if ((currentLocation != null) && currentLocation!!.time > System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1))
            return Point(currentLocation!!.latitude, currentLocation!!.longitude)
        else return null
    }

    override fun getCurrentLocation(): Point? {
        // Blocks the calling thread until polling ends, so callers must expect a wait of up to
        // about ten seconds.
        return runBlocking {
            if (!isInit)
                init()

            // Without the location permissions the method returns null right away and leaves the
            // manager running.
            val hasPermissions = EasyPermissions.hasPermissions(App.mContext, *GeoLocationFragment.getLocationPermissions())
            if (!hasPermissions) {
                return@runBlocking null
            }

            // Wait up to 10 seconds for a location update to arrive.
            val timeOut = System.currentTimeMillis()
            // Checks every 200 ms, about 50 times at most. If a fix from an earlier call was never
            // cleared, the loop exits at once and that older fix is returned.
            while (currentLocation == null
                    && timeOut > System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(10)) {
                delay(200)
            }
            // Runs on both paths, success and timeout, so no request is left open after the method
            // returns.
            turnOff()

            currentLocation?.let {
                prefs.LAST_POSITION = Position(it.latitude, it.longitude)
                return@runBlocking Point(it.latitude, it.longitude)
            }
            return@runBlocking null
        }
    }

    override fun init(): Boolean {
        isInit = true

        // Prefers Google Play services and falls back to the default providers. Those providers
        // accept a fix up to 300000 ms (five minutes) old and wait 5 s each for GPS and network.
        val twoSourcesConfiguration = LocationConfiguration.Builder()
                .keepTracking(false)
                .useDefaultProviders(DefaultProviderConfiguration.Builder()
                        .requiredTimeInterval(300000L)
                        .requiredDistanceInterval(0L)
                        .acceptableAccuracy(1.0f)
                        .acceptableTimePeriod(300000L)
                        .gpsMessage("Turn on GPS?")
                        .setWaitPeriod(ProviderType.GPS, 5000L)
                        .setWaitPeriod(ProviderType.NETWORK, 5000L)
                        .build())
                .useGooglePlayServices(GooglePlayServicesConfiguration.Builder()
                        .fallbackToDefault(true)
                        .askForGooglePlayServices(true)
                        .askForSettingsApi(true)
                        .failOnConnectionSuspended(true)
                        .failOnSettingsApiSuspended(false)
                        .ignoreLastKnowLocation(false)
                        .setWaitPeriod(TimeUnit.SECONDS.toMillis(5))
                        .build())
                .build()

        // Cancels a request still pending from an earlier manager before a new one replaces it.
        if (locationManager?.isWaitingForLocation() == true)
            locationManager?.cancel()

        // The manager is built and started on the main dispatcher, so init returns before
        // locationManager is set. Until that coroutine runs, the field is still null or holds the
        // previous manager.
        GlobalScope.launch(Dispatchers.Main)
        {
            locationManager = LocationManager.Builder(App.mContext)
                    .configuration(twoSourcesConfiguration)
                    .notify(this@LocationService)
                    .build()

            LocationManager.enableLog(true)
            // keepTracking(false) above makes this a single request, not a stream of updates.
            locationManager?.get()
        }

        return true
    }

    override fun isLocationEnabled(): Boolean {
        var locationMode = 0
        val locationProviders: String

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(App.mContext.getContentResolver(), Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }

            // Any mode except off, whether sensors only, battery saving or high accuracy, counts
            // as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // Before KitKat the setting is a list of allowed providers, and an empty or missing
            // list means location is off.
            locationProviders = Settings.Secure.getString(App.mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    /**
     * Updates arrive through the listener passed to notify() in init, and the latest one replaces
     * any earlier fix.
     */
    override fun onLocationChanged(location: Location) {
        currentLocation = location
    }

    override fun onProviderDisabled(provider: String?) {
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }

    override fun turnOff() {
        isInit = false
        // Any exception from cancel is ignored so that turnOff never throws.
        try {
            locationManager?.cancel()
        } catch (e: Exception) {
        }
    }

    override fun onLocationFailed(type: Int) {
    }

    override fun onProcessTypeChanged(processType: Int) {
    }

    override fun onPermissionGranted(alreadyHadPermission: Boolean) {
    }

    override fun onProviderEnabled(provider: String?) {
    }
}
