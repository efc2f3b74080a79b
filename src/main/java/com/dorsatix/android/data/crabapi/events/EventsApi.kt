/*
 * Fetches event providers and nearest events from the server through the inherited exec. When no
 * position is given, the nearest-events call finds one itself: the saved current place wins over
 * the location service's cached fix, and the method then calls itself with that position. With
 * neither available it returns a GEO_DETERMINE_PROBLEM error and makes no request.
 */
package com.dorsatix.android.data.crabapi.events

import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.ILocationService
import org.kodein.di.generic.instance

class EventsApi : BaseCrabApi(), IEventsApi {
    private val locationService: ILocationService by App.kodein.instance()
    private val prefs: IPrefs by App.kodein.instance()

    override fun getEventProviders(eventId: String, limit: Int) =
        exec(service.getEventProviders(eventId, limit))

    override fun getNearestEventsWithGeo(limit: Int, position: Position?): BaseResponse {
        return if (position == null) {
            // Из кэша, или из настроечек
            val cachedPosition: Position? =
                locationService.getCachedLocation()?.position

            // Example: with both a saved place and a cached fix, the saved place's coordinates are
            // used and the cache is ignored.
            val currentPlace = prefs.CURRENT_PLACE
            if (currentPlace != null) {
                getNearestEventsWithGeo(
                    limit,
                    Position(
                        currentPlace.latitude,
                        currentPlace.longitude
                    )
                )
            }
            else if (cachedPosition != null) {
                getNearestEventsWithGeo(
                    limit,
                    Position(
                        cachedPosition.latitude,
                        cachedPosition.longitude
                    )
                )
            }
            else ErrorResponse(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
        } else {
            // Coordinates are sent latitude first, then longitude, then limit.
            exec(service.getNearestEventsWithGeo(
                position.latitude,
                position.longitude,
                limit
            ))
        }
    }
}
