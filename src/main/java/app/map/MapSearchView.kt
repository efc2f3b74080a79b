/*
 * Defines what a presenter can ask the map search screen to show: the loading state, errors,
 * suggestion chips, empty results, the selected geocoded address and the places found for it.
 */
package app.map

import app.community.BaseView
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place

interface MapSearchView: BaseView {

   fun clearChips()

   override fun showLoading()

   override fun hideLoading()

   fun showError(error: ErrorResponse.Code)

   fun showGeoCodes(list: List<GeoCodeMock>)

   fun showEmptyResults()

   fun hideEmptyResults()

   fun showSelectedGeoCode(geoCode: GeoCodeMock)

   fun showPlaces(placeList: List<Place>, geoCode: GeoCodeMock)

   fun showPlacesError(error: ErrorResponse.Code)

   fun hideSelectedGeoCode()
}
