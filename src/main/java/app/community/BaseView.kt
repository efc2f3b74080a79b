/*
 * Common screen callbacks for showing and hiding loading, request errors and geocode results,
 * built on the MvpView contract.
 */
package app.community

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.arellomobile.mvp.MvpView

interface BaseView  : MvpView {

    fun showLoading()

    fun hideLoading()

    fun showRequestError(error: ErrorResponse.Code)

    fun showGeoCode(geoCode: GeoCodeMock)
}
