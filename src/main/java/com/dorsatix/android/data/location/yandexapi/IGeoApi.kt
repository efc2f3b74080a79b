/*
 * Finds addresses either by a point, giving at most one result, or by a text, giving a list.
 */
package com.dorsatix.android.data.location.yandexapi

interface IGeoApi {
    fun findGeoCodeByPosition(longitude: Double, latitude: Double): GeoCodeMock?

    fun findGeoCodesByTextQuery(query: String): List<GeoCodeMock>
}
