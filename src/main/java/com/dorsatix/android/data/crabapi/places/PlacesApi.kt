/*
 * Runs place requests through exec. The two nearest-place calls need the stored user id and return
 * an ErrorResponse without any request when it is missing.
 */
package com.dorsatix.android.data.crabapi.places

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import org.kodein.di.generic.instance

class PlacesApi : BaseCrabApi(), IPlacesApi {
    private val prefs: IPrefs by App.kodein.instance()

    override fun getNearestPlaces(page: Int): BaseResponse {
        // A missing USER_ID becomes an ErrorResponse, so callers get a response value and no
        // exception.
        val userId = prefs.USER_ID ?: return ErrorResponse(ErrorResponse.Code.USER_ID_IS_NULL)
        return exec(service.getNearestPlaces(userId, page))
    }

    override fun getNearestPlacesWithGeo(longitude: Double, latitude: Double, page: Int): BaseResponse {
        val userId = prefs.USER_ID ?: return ErrorResponse(ErrorResponse.Code.USER_ID_IS_NULL)
        // The service gets latitude before longitude, which reverses this method's own parameter
        // order.
        return exec(service.getNearestPlacesWithGeo(userId, latitude, longitude, page))
    }

    override fun getNearestPlacesForLocalPlaceSelect(latitude: Double, longitude: Double, page: Int) =
        exec(service.getNearestPlacesForLocalPlaceSelect(latitude, longitude, page))

    override fun getMyPlaces(page: Int) = exec(service.getMyPlaces(page))

    /**
     * Makes one request for page 1 with 999 as the second argument, instead of paging.
     */
    override fun getAllMyPlaces() = exec(service.getMyPlaces(1, 999))
}
