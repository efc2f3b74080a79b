/*
 * Place lookups. getNearestPlacesWithGeo takes longitude before latitude, and
 * getNearestPlacesForLocalPlaceSelect takes them the other way round.
 */
package com.dorsatix.android.data.crabapi.places

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface IPlacesApi {
    fun getNearestPlaces(page: Int): BaseResponse

    fun getNearestPlacesWithGeo(longitude: Double, latitude: Double, page: Int): BaseResponse

    fun getNearestPlacesForLocalPlaceSelect(latitude: Double, longitude: Double, page: Int): BaseResponse

    fun getMyPlaces(page: Int): BaseResponse

    fun getAllMyPlaces(): BaseResponse
}
