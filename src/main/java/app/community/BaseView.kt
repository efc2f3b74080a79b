package app.community

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import r2.f_2

/**
 * Shared loading, error and geocode callbacks for community screens.
 */
interface BaseView  : f_2 {

    fun showLoading()

    fun hideLoading()

    fun showRequestError(error: ErrorResponse.Code)

    fun showGeoCode(geoCode: GeoCodeMock)
}
