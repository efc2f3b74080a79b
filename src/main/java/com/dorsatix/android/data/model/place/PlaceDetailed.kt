/*
 * Gson-mapped detailed view of a place. It adds a logo, address, organization, popular services
 * with their total count and popular providers to the PlaceBase id, distance and type.
 */
package com.dorsatix.android.data.model.place

import com.dorsatix.android.data.model.service.ServiceLevel
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Unlike Place and Event, distance is nullable here, matching the Float? that PlaceBase stores.
 */
open class PlaceDetailed(
    id: String,
    @SerializedName("title") val title: String,
    @SerializedName("photo_id") val photoId: String?,
    @SerializedName("logo_id") val logoId: String?,
    distance: Float?,
    @SerializedName("services") val popularServices: List<ServiceLevel>?,
    @SerializedName("servicesCount") val servicesCount: Int,
    @SerializedName("providers") val popularProviders: List<Provider>,
    @SerializedName("community") val community: Community,
    @SerializedName("address") val address: Address?,
    @SerializedName("geometry") val geo: JsonElement?,
    @SerializedName("organization") val organization: Organization?,
    type: PlaceType
) : PlaceBase(
    id,
    distance,
    type
)
