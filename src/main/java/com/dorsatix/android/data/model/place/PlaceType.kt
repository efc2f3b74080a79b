/*
 * Gson-mapped category style for a place, holding a title, an optional icon id and a background
 * colour that is read with a leading "#".
 */
package com.dorsatix.android.data.model.place

import com.google.gson.annotations.SerializedName

class PlaceType(
    iconId: String?,
    backgroundColor: String?,
    title: String
) {

    @SerializedName("title")
    val title: String

    @SerializedName("icon_id")
    var iconId: String? = null

    /**
     * The value is stored without the hash and each read adds it, so "ff0000" comes back as
     * "#ff0000" while null stays null.
     */
    @SerializedName("background_color")
    var backgroundColor: String? = null
        get() = field?.let { "#$it" }

    init {
        this.iconId = iconId
        this.backgroundColor = backgroundColor
        this.title = title
    }
}
