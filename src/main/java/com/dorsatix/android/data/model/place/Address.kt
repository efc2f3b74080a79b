package com.dorsatix.android.data.model.place

import c4.a_2
import com.cocoahero.android.geojson.GeoJSONObject
import com.cocoahero.android.geojson.Point
import com.google.gson.l_2
import za.c_2

data class Address(
    @c_2("title") val title: String,
    @c_2("geometry") private var geometry: l_2?,
    @c_2("latitude") val latitude: Double,
    @c_2("longitude") val longitude: Double
) {
    private var geometryWithPadding: l_2? = null

    fun setGeoWithPadding(jsonObject: l_2) {
        geometryWithPadding = jsonObject
    }

    /**
     * Prefers the padded geometry when it is set and not a JSON null, then the plain geometry. A
     * parse failure from either falls back to a Point at latitude and longitude.
     */
    fun getGeoJson(): GeoJSONObject {
        return try {
            if (geometryWithPadding != null && !geometryWithPadding!!.i()) {
                return a_2.a(geometryWithPadding.toString())
            }
            // A null geometry becomes the string "null", which fails to parse and so reaches the
            // Point fallback.
            a_2.a(geometry.toString())
        } catch (e: Exception) {
            Point(latitude, longitude)
        }
    }
}
