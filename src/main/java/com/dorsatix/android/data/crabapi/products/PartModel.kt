/*
 * Gson model of one part: its id, plus an optional currency short title, price and title.
 */
package com.dorsatix.android.data.crabapi.products

import com.google.gson.annotations.SerializedName

class PartModel(
    @SerializedName("id") val id: String,
    @SerializedName("currency_short") val currencyShortTitle: String?,
    @SerializedName("price") val price: Double? = null,
    @SerializedName("title") val title: String = ""
)
