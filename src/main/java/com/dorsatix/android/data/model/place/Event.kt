/*
 * Gson-mapped event in the PlaceBase hierarchy that carries its community, optional organization,
 * supplier, partner and service, raw geometry and provider count. Start and end times stay as
 * strings until they are read through the date getters.
 */
package com.dorsatix.android.data.model.place

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.service.ServiceLevel
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Event(
    id: String,
    @SerializedName("title") val title: String,
    @SerializedName("start_at") private val startAt: String,
    @SerializedName("end_at") private val endAt: String,
    distance: Float,
    @SerializedName("community") val community: Community,
    @SerializedName("organization") val organization: Organization?,
    @SerializedName("supplier") val supplier: Organization?,
    @SerializedName("partner") val partner: Organization?,
    @SerializedName("service") val service: ServiceLevel?,
    @SerializedName("geometry") val geo: JsonElement?,
    @SerializedName("providersCount") val providersCount: Int,
    placeType: PlaceType
) : PlaceBase(id, distance, placeType), PaginationItem {
    /**
     * Each call builds a new formatter for the yyyy-MM-dd HH:mm:ss pattern in the device locale
     * and default time zone, and text that doesn't match makes parse throw ParseException.
     */
    fun getDateEnd(): Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endAt)!!
    fun getDateStart(): Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startAt)!!
}
