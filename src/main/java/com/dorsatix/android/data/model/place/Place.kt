/*
 * Gson-mapped place summary with a title, an optional photo id, its owning community and raw
 * geometry, placed in the PlaceBase hierarchy and usable as a pagination item.
 */
package com.dorsatix.android.data.model.place

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class Place(
    id: String,
    @SerializedName("title") val title: String,
    @SerializedName("photo_id") val photoId: String?,
    distance: Float,
    @SerializedName("community") val community: Community,
    @SerializedName("geometry") private val geo: JsonElement?,
    placeType: PlaceType
) : PlaceBase(id, distance, placeType), PaginationItem {
    /**
     * Geometry is kept as a raw element, and asJsonObject throws IllegalStateException when it is
     * present but not a JSON object.
     */
    fun geo(): JsonObject? = geo?.asJsonObject
}
