/*
 * Holds a place address whose shape is kept as raw GeoJSON and turned into a GeoJSONObject on
 * demand. A padded geometry can be set after loading, and it then takes priority over the server
 * geometry.
 */
package com.dorsatix.android.data.model.place

import com.cocoahero.android.geojson.GeoJSON
import com.cocoahero.android.geojson.GeoJSONObject
import com.cocoahero.android.geojson.Point
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName as c_2

data class Address(
    @c_2("title") val title: String,
    @c_2("geometry") private var geometry: JsonElement?,
    @c_2("latitude") val latitude: Double,
    @c_2("longitude") val longitude: Double
) {
    private var geometryWithPadding: JsonElement? = null

    fun setGeoWithPadding(jsonObject: JsonElement) {
        geometryWithPadding = jsonObject
    }

    fun getGeoJson(): GeoJSONObject {
        // Any exception while parsing falls back to a point built from latitude and longitude.
        return try {
            if (geometryWithPadding != null && !geometryWithPadding!!.isJsonNull) {
                return GeoJSON.parse(geometryWithPadding.toString())
            }
            GeoJSON.parse(geometry.toString())
        } catch (e: Exception) {
            Point(latitude, longitude)
        }
    }
}
