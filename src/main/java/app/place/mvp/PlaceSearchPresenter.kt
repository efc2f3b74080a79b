/*
 * Lets the user pick a place: it finds the device position and reverse-geocodes it, gives delayed
 * text suggestions or recent searches, and loads nearby places for a geocode. Each loader starts
 * on the main dispatcher with job added to its context. Each moves location, network and database
 * calls to the IO dispatcher, then reports through viewState. sendResult and
 * loadGeocodeFromCurPlace read the NEED_LOCAL_ADDRESS argument, and sendResult also reads
 * FIELD_ID.
 */
package app.place.mvp

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.places.IPlacesApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.places.PlacesResponse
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

open class PlaceSearchPresenter: AnalyticsFragment<PlaceEventListener>() {

    private val database: IDatabase by App.kodeinInstance.instance()
    private val prefs: IPrefs by App.kodeinInstance.instance()
    private val placesApi: IPlacesApi  by App.kodeinInstance.instance()
    private val geoApi: IGeoApi by App.kodeinInstance.instance()
    private val locationService: ILocationService by App.kodeinInstance.instance()

    var addressCallback: FieldSelection.AddressSelectCallback? = null

    /**
     * Throws if savedArguments is null or FIELD_ID is missing; a null addressCallback makes the
     * call do nothing.
     */
    fun sendResult(geoCode: GeoCodeMock) {
        val needLocalAddress = savedArguments?.getBoolean("NEED_LOCAL_ADDRESS")!!
        val fieldId = savedArguments?.getString("FIELD_ID")!!
        addressCallback?.onGeoSelected(fieldId, geoCode, needLocalAddress)
    }


    /**
     * Any response type other than PlacesResponse or ErrorResponse falls to the else branch and is
     * shown as UNKNOWN_ERROR.
     */
    fun loadCrabPlaceListByGeo(currentPlace: GeoCodeMock) = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.onSearchCleared()
        val result = withContext(Dispatchers.IO) { placesApi.getNearestPlacesForLocalPlaceSelect(currentPlace.latitude, currentPlace.longitude, 1) }
        viewState.hideProgress()
        when(result) {
            is PlacesResponse -> {
                viewState.onPlacesLoaded(result.result.items, currentPlace)
            }
            is ErrorResponse -> {
                viewState.onPlaceError(result.error)
            }
            else -> {
                viewState.onPlaceError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }


    fun loadGeocodeFromCurPlace() = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.setupSearch()
        // A missing location leaves result null, so the geocode lookup is skipped and the
        // GEO_DETERMINE_PROBLEM error is shown below.
        val result = withContext(Dispatchers.IO) { locationService.getCurrentLocation() }?.position
        val geocoded = if(result!= null) {
            // The position is passed longitude first, then latitude.
            withContext(Dispatchers.IO) { geoApi.findGeoCodeByPosition(result.longitude, result.latitude) }
        } else null
        viewState.showContent()
        if(geocoded!= null) {
            // When NEED_LOCAL_ADDRESS is true the geocode is not returned directly; it starts a
            // second launch that loads nearby places for it.
            if(savedArguments!!.getBoolean("NEED_LOCAL_ADDRESS")) loadCrabPlaceListByGeo(geocoded) else viewState.onGeoCodeSelected(geocoded)
        } else viewState.showError(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
    }

    private var suggestJob: Job? = null
    fun loadSuggests(query: String?) {
        // Cancelling the previous search lets only the latest query reach the view; typing three
        // letters within 700 ms each leaves one pending search.
        suggestJob?.cancel()
        suggestJob = GlobalScope.launch(Dispatchers.Main + job) {
            // wait for the user to stop typing
            delay(700)
            viewState.hideSuggestFooter()
            val result = when {
                !query.isNullOrEmpty() -> {
                    when {
                        // A one- or two-character query yields an empty list without a network
                        // call, while a null or empty query shows recent searches instead.
                        query.length < 3 -> {
                            emptyList<GeoCodeMock>()
                        }
                        else -> {
                            withContext(Dispatchers.IO) { geoApi.findGeoCodesByTextQuery(query) }
                        }
                    }
                }
                else -> {
                    //  recent searches from the local database
                    withContext(Dispatchers.IO) { database.getLastSearchPlaces(forDelivery = false) }
                }
            }

            // Stops a search that was cancelled while it ran, so it cannot overwrite newer
            // results.
            if (!isActive) return@launch
            viewState.showSuggestFooter()
            when (result) {
                // A null result from the geo API or database is treated as a failure, while an
                // empty list is still shown as places.
                null -> viewState.showErrorToast(ErrorResponse.Code.UNKNOWN_ERROR)
                else -> viewState.showPlaces(result)
            }
        }
    }


    /**
     * Runs on the caller's thread, storing the pick both in recent searches and as the current
     * place before logging it.
     */
    fun selectPlace(geoCode: GeoCodeMock) {
        //  save in recent searches list
        database.putSearchPlace(geoCode, false)
        //  save as the current place
        prefs.CURRENT_PLACE = geoCode
        with(AUtil) {
            Crabalytics.logEvent(Crabalytics.Event.location_change, getLocationChangeUX("suggest"))
        }
    }


    fun searchCurrentPosition() = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.onSearchEmpty()
        val result = withContext(Dispatchers.IO) {
            locationService.getCurrentLocation()
        }
        viewState.onEmptyResult()
        // Only whether a location was found matters here; the location itself is not used.
        if(result!= null) {
            viewState.goBack()
        } else {
            //  not found location warning
            viewState.onRequestError(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
        }
    }

}
