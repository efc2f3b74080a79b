/*
 * Drives a map-based address search screen: it lists recent search places, reverse-geocodes the
 * map position after a pause, and either passes a chosen geocode to a field-selection callback or
 * looks up nearby places for it. All three coroutine launches run on the main dispatcher combined
 * with `job`, switch to IO for database and network calls, and then update the view. loadJob holds
 * the pending geocode request, so a new position or cancelGeocode can stop it. applyPlace hands a
 * selection on only if setListener has supplied a callback.
 */
package app.map

import app.router.AnalyticsRouter
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.places.IPlacesApi
import com.dorsatix.android.data.crabapi.places.PlacesResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.location.yandexapi.IGeoApi
import com.dorsatix.android.layers.AnalyticsFragment
import fields.presenter.FieldSelection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class SearchOnMapPresenter : AnalyticsFragment<MapSearchView>() {
    private val database by App.kodein.instance<IDatabase>()
    private val geoApi by App.kodein.instance<IGeoApi>()
    private val placesApi by App.kodein.instance<IPlacesApi>()
    private val prefs by App.kodein.instance<IPrefs>()
    private val locationService by App.kodein.instance<ILocationService>()

    private var loadJob: Job? = null
    private var listener: FieldSelection.AddressSelectCallback? = null

    /**
     * The view is filled only while the coroutine is still active after the IO read returns.
     */
    fun loadSuggests() = GlobalScope.launch(Dispatchers.Main + job) {
        view().clearChips()
        val list = withContext(Dispatchers.IO) { database.getLastSearchPlaces(forDelivery = false) }
        if (isActive) {
            view().showEmptyResults()
            view().showGeoCodes(list)
        }
    }

    fun applyPlace(geoCode: GeoCodeMock, fromList: Boolean) {
        // Both reads use !!, so savedArguments and FIELD_ID must be present, or this throws
        // NullPointerException.
        val fieldId = savedArguments!!.getString("FIELD_ID")!!
        val needLocalAddress = savedArguments!!.getBoolean("NEED_LOCAL_ADDRESS")
        // Only fromList=false together with needLocalAddress=true loads nearby places; every other
        // combination goes straight to the listener.
        if (fromList || !needLocalAddress) {
            listener?.onGeoSelected(fieldId, geoCode, needLocalAddress)
            analyticsRouter.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR)
        } else {
            loadCrabPlaceListByGeo(geoCode)
        }
    }

    fun selectPlace(geoCode: GeoCodeMock) {
        // Saves the place and makes it the current place before the location change is logged with
        // the "map" tag.
        database.putSearchPlace(geoCode, false)
        prefs.CURRENT_PLACE = geoCode
        analyticsRouter.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR)

        val data = AUtil.getLocationChangeUX("map")
        Crabalytics.logEvent(Crabalytics.Event.location_change, data)
    }

    fun loadGeocode(latitude: Double, longitude: Double) {
        // Cancelling first means only the latest map position is geocoded, so several moves within
        // 700 ms lead to a single lookup.
        loadJob?.cancel()
        loadJob = GlobalScope.launch(Dispatchers.Main + job) {
            // a newer request cancels this one while it is still waiting
            delay(700)
            view().showLoading()
            // The arguments go as longitude then latitude, the reverse of this method's
            // parameters; a null result is reported as a connection error.
            val geoCode = withContext(Dispatchers.IO) { geoApi.findGeoCodeByPosition(longitude, latitude) }
            view().hideLoading()
            if (geoCode != null) {
                view().showSelectedGeoCode(geoCode)
            } else {
                view().showError(ErrorResponse.Code.NO_CONNECTION)
            }
        }
    }

    /**
     * Returns null when no geocode request was ever started.
     */
    fun cancelGeocode() = loadJob?.cancel()

    /**
     * Requests nearest places with 1 as the third argument; any response that is neither
     * PlacesResponse nor ErrorResponse, null included, is shown as UNKNOWN_ERROR.
     */
    private fun loadCrabPlaceListByGeo(geoCode: GeoCodeMock) =
        GlobalScope.launch(Dispatchers.Main + job) {
            view().hideEmptyResults()
            val response = withContext(Dispatchers.IO) {
                placesApi.getNearestPlacesForLocalPlaceSelect(geoCode.latitude, geoCode.longitude, 1)
            }
            // The selected geocode stays visible until the response arrives.
            view().hideSelectedGeoCode()
            when (response) {
                is PlacesResponse -> {
                    view().showPlaces(response.result.items, geoCode)
                }
                is ErrorResponse -> {
                    view().showPlacesError(response.error)
                }
                else -> {
                    view().showPlacesError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }

    fun setListener(callback: FieldSelection.AddressSelectCallback?) {
        listener = callback
    }

    fun getListener(): FieldSelection.AddressSelectCallback? {
        return listener
    }
}
