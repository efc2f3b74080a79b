/*
 * Contract for the recent-place search history, where each call is scoped to the delivery list or
 * the non-delivery list and reads default to five entries.
 */
package com.dorsatix.android.data.localstorage

import com.dorsatix.android.data.location.yandexapi.GeoCodeMock

interface IDatabase {
    fun getLastSearchPlaces(limit : Int = 5, forDelivery: Boolean): List<GeoCodeMock>
    fun getLastSearchPlaceByName(address: String, forDelivery: Boolean): GeoCodeMock?
    fun putSearchPlace(geoCode: GeoCodeMock, forDelivery: Boolean)
}
