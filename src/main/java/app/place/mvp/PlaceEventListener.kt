/*
 * Defines the view contract that a place-search presenter calls. It covers listing geocode
 * results, loading, empty and error states, the suggest footer, and going back. Extending MvpView
 * lets it serve as the view type of an MvpPresenter.
 */
package app.place.mvp

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place
import com.arellomobile.mvp.MvpView

interface PlaceEventListener: MvpView {
    fun showPlaces(placesList: List<GeoCodeMock>)
    fun onRequestError(error: ErrorResponse.Code)
    fun onEmptyResult()
    fun onSearchEmpty()
    fun onSearchCleared()
    fun showContent()
    fun showError(errorCode: ErrorResponse.Code)
    fun setupSearch()
    fun showSuggestFooter()
    fun hideSuggestFooter()
    fun hideProgress()
    fun onPlacesLoaded(places: List<Place>, geoCode: GeoCodeMock)
    fun onPlaceError(error: ErrorResponse.Code)
    fun onGeoCodeSelected(geoCode: GeoCodeMock)
    fun showErrorToast(error: ErrorResponse.Code)
    fun goBack()
}
