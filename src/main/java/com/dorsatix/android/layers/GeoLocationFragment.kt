/*
 * A base fragment that decides how a screen gets a location and then calls the subclass's
 * onLocationReady. tryRequestGeo is the entry point. With fine or coarse permission it proceeds at
 * once. Without permission it falls back to FlavorConfig.DEFAULT_LOCATION, or shows a disabled
 * state, a one-time explanation dialog and a permission request. EasyPermissions reruns
 * tryRequestGeo through @AfterPermissionGranted(21394) once the permissions are granted. The
 * location-settings dialog returns with request code 12437, which also reruns it. prefs holds the
 * saved place and whether the explanation dialog was already shown.
 */
package com.dorsatix.android.layers

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.community.BaseView
import app.resources.ResourceIds
import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.LocationUpdatesBroadcastReceiver
import com.dorsatix.android.medsestry.R
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import search.PlaceSearchScreen
import org.kodein.di.generic.instance
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

abstract class GeoLocationFragment : AbsLoadingAndErrorFragment(), BaseView {

    /**
     * Holds the failure dialog weakly, so tryRequestGeo can dismiss it once permission exists
     * without keeping the dialog alive.
     */
    private var dialogRef2 = WeakReference<Dialog>(null)

    companion object {

        // These are the permissions requested under code 21394, the same code the
        // @AfterPermissionGranted annotation on tryRequestGeo watches.
        fun getLocationPermissions(): Array<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            else
                arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    private val prefs: IPrefs by App.kodein.instance()

    /**
     * Checks whether the device's location settings satisfy a balanced-power request with a 10 000
     * ms interval. The answer arrives asynchronously in onLocationSettingsResult.
     */
    private fun requestLocationSettings() {
        val c = context ?: return

        val googleApiClient = GoogleApiClient.Builder(c)
            .addApi(LocationServices.API)
            .build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        locationRequest.interval = 10000
        // 10000 / 2 gives a fastest interval of 5000 ms.
        locationRequest.fastestInterval = (10000 / 2).toLong()

        val settingsBuilder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        settingsBuilder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
            settingsBuilder.build())

        result.setResultCallback { onLocationSettingsResult(it) }
    }

    private fun onLocationSettingsResult(settingsResult: LocationSettingsResult) {
        val status = settingsResult.status

        // Only RESOLUTION_REQUIRED opens the system dialog. Every other status, including success,
        // continues straight to tryRequestGeo. If the dialog fails to launch, it falls back to
        // tryRequestGeo as well.
        if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                // Started from the fragment, so the result comes back in its onActivityResult with
                // this request code
                startIntentSenderForResult(status.resolution!!.intentSender, 12437, null, 0, 0, 0, null)
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
                tryRequestGeo()
            }

        } else {
            tryRequestGeo()
        }
    }

    /**
     * The request code is 0 and FLAG_UPDATE_CURRENT is set, so repeated calls yield the same
     * PendingIntent for this action. Registering updates with it again replaces the earlier
     * request instead of adding a new one.
     */
    private fun createLocationPendingIntent(): PendingIntent {
        val intent = Intent(context, LocationUpdatesBroadcastReceiver::class.java)
        intent.action = LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES
        return PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @SuppressLint("MissingPermission")
    @AfterPermissionGranted(21394)
    protected fun tryRequestGeo() {
        val c = context ?: return

        // With background permission, updates are requested about every 10 minutes and may be
        // batched for up to 1 hour. They are delivered to LocationUpdatesBroadcastReceiver. This
        // branch does not return, so the foreground check below always runs too.
        if (EasyPermissions.hasPermissions(c, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

            val locationRequest = LocationRequest()
            locationRequest.interval = TimeUnit.MINUTES.toMillis(10)
            locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            locationRequest.maxWaitTime = TimeUnit.HOURS.toMillis(1)

            val fusedLocationClient = FusedLocationProviderClient(requireContext())
            fusedLocationClient.requestLocationUpdates(locationRequest, createLocationPendingIntent())

        }

        // Either coarse or fine permission is enough to proceed.
        if (EasyPermissions.hasPermissions(requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
            || EasyPermissions.hasPermissions(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            dialogRef2.get()?.dismiss()
            onLocationReady()

        } else {
            // Without permission, a flavor default location is saved only if no place is stored
            // yet. onLocationReady is called either way. The disabled path below runs only when
            // there is no default.
            if (FlavorConfig.DEFAULT_LOCATION != null && prefs.CURRENT_PLACE == null) {
                prefs.CURRENT_PLACE = FlavorConfig.DEFAULT_LOCATION
                onLocationReady()
            }  else if (FlavorConfig.DEFAULT_LOCATION != null) {
                onLocationReady()
            }  else {
                showGeoDisabledState()
                // The explanation dialog appears at most once. The flag is saved as soon as the
                // dialog is shown, not when it is confirmed. The permission request then waits for
                // the positive button, through onPermissionRationaleConfirmed. On later calls,
                // permission is requested directly.
                if (!prefs.IS_BG_GEO_DIALOG_SHOWN) {
                    AlertDialog.Builder(requireContext())
                        .setMessage(getString(R.string.we_track_bg_geo))
                        .setPositiveButton(getString(R.string.approve_bg_geo_request)) { di, i ->
                            onPermissionRationaleConfirmed(di, i)
                        }
                        .show()

                    prefs.IS_BG_GEO_DIALOG_SHOWN = true
                } else {
                    requestLocationPermission()
                }
            }
        }
    }

    private fun onTrackClick(view: View) {
        router.navigateTo(PlaceSearchScreen())
    }

    /**
     * Offers manual place search as the way out when no location is available.
     */
    private fun showGeoFailureDialog() {
        val c = context ?: return

        val dialog = MaterialDialog(c)
            .title(R.string.geo_determine_problem_dialog)
            .message(text = ErrorResponse.Code.GEO_DETERMINE_PROBLEM.message)

        dialog.positiveButton(R.string.specify_geo_manually) {
            router.navigateTo(PlaceSearchScreen())
            it.dismiss()
        }

        dialogRef2 = WeakReference<Dialog>(dialog)
        dialogRef2.get()?.show()
    }

    abstract fun onLocationReady()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun requestLocationPermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.location_permission_request),
            21394,
            *getLocationPermissions())
    }

    /**
     * With no saved place, shows an error frame whose button starts the location-settings check.
     * With a saved place, the screen proceeds with it. In both cases the failure dialog appears if
     * the fragment is resumed.
     */
    private fun showGeoDisabledState() {
        if (prefs.CURRENT_PLACE == null) {
            showErrorFrame(ErrorResponse.Code.GEO_TURNED_OFF, false, View.OnClickListener {
                onEnableGeoClick(it)
            }, R.raw.geo_permission, getString(R.string.enable_loc_service))
        } else {
           onLocationReady()
        }
        if (isResumed) {
            showGeoFailureDialog()
        }
    }

    private fun onEnableGeoClick(view: View) {
        requestLocationSettings()
    }


    private fun onPermissionRationaleConfirmed(di: DialogInterface, i: Int) {
        di.dismiss()
        requestLocationPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 12437 matches the code used in onLocationSettingsResult. tryRequestGeo reruns whatever
        // the resultCode, whether the user accepted or declined.
        if (requestCode == 12437) {
            tryRequestGeo()
        }
    }

    override fun onResume() {
        super.onResume()
        // The pin icon shows whether a place is saved, and is refreshed on every resume.
        view?.findViewById<ImageView>(ResourceIds.placeIcon)?.setImageResource(
            if (prefs.CURRENT_PLACE != null)
            R.drawable.ic_geo_pin_alt_wrapped else
            R.drawable.ic_navigation)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<View>(ResourceIds.searchButton)?.setOnClickListener {
            onTrackClick(it)
        }
    }
}
