/*
 * Gson-mapped currency that pairs a short display title with its code.
 */
package com.dorsatix.android.data.model.place

import com.google.gson.annotations.SerializedName

class Currency (
    @SerializedName("short_title") val shortTitle: String,
    @SerializedName("code") val code: String
)
