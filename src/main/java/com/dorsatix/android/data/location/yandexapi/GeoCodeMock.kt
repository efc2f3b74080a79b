/*
 * A geocoded address with its coordinates, used as a list item whose view type tells history
 * entries from fresh results, and stored as JSON through Gson. The local place id and the meta
 * entries, keyed by GeoMetaType name, travel in the JSON. The history flag is transient, so a copy
 * read back with fromJson always reports type 0.
 */
package com.dorsatix.android.data.location.yandexapi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import fields.presenter.FieldSelection

class GeoCodeMock(
    @SerializedName("text") val text: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @Transient private val fromHistory: Boolean,
    @SerializedName("description") private val description: String?,
    @SerializedName("house") val house: String?
) : MultiItemEntity {

    @SerializedName("local_place_id")
    var localPlaceId: String? = null

    @SerializedName("local_meta")
    private var localMeta: HashMap<String, String?>? = null

    fun description() = description

    fun addLocalMeta(type: FieldSelection.GeoMeta.GeoMetaType, payload: String?) {
        // The map is created on first use; a repeated type overwrites its earlier payload.
        localMeta = (localMeta ?: HashMap()).apply { put(type.name, payload) }
    }

    override fun getItemType() = if (fromHistory) 1 else 0

    companion object {
        fun toJson(geoCode: GeoCodeMock): String = Gson().toJson(geoCode)

        fun fromJson(json: String): GeoCodeMock = Gson().fromJson(json, GeoCodeMock::class.java)
    }
}
