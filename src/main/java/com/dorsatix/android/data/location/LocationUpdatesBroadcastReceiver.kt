/*
 * Takes batches of location results sent as broadcast intents and stores the first location of
 * each batch as the last known position in the preferences. Before storing it, the receiver logs
 * every location in the batch. Intents that are null, have another action or carry no result are
 * ignored.
 */
package com.dorsatix.android.data.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.google.android.gms.location.LocationResult
import org.kodein.di.generic.instance

class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {

    private val prefs by App.injector.instance<IPrefs>()

    /**
     * The preferences are only touched when the action matches and the batch holds at least one
     * location.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (ACTION_PROCESS_UPDATES == action) {
                // Returns null when the intent carries no location result, and the let below then
                // skips the rest.
                val result = LocationResult.extractResult(intent)
                result?.let { locationResult ->
                    locationResult.locations.firstOrNull()?.let { location ->
                        val description = locationResult.locations.map { "${it.latitude.toString()}, ${it.longitude.toString()}, ${it.accuracy.toString()}, ${it.speed.toString()}, ${it.time.toString()}, " }
                        // Writes one line per location with latitude, longitude, accuracy, speed
                        // and time, each followed by a comma.
                        Log.d("LocationBroadcast", description.joinToString("\n"))
                        // Remember the first reported location as the last known position.
                        prefs.LAST_POSITION = Position(location.latitude, location.longitude)
                    }
                }
            }
        }
    }

    companion object {

        private val TAG = "LUBroadcastReceiver"

        /**
         * Must match the action of the intent that delivers the updates, because any other action
         * is ignored.
         */
        val ACTION_PROCESS_UPDATES = "com.dorsatix.android.data.location.backgroundlocationupdates.action.PROCESS_UPDATES"
    }
}
