/*
 * An accessory offered with a product, with a checked flag kept only in the client.
 */
package com.dorsatix.android.data.crabapi.products

import com.google.gson.annotations.SerializedName
import kotlin.math.roundToInt

class ProductAccessory(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("price") val originalPrice: Float,
    @SerializedName("currency_short") val currencyShortTitle: String?
) {
    var checked = false

    /**
     * The price is rounded to whole units and followed by the currency: 149.5 with currency "x"
     * gives "150 x", and with no currency the text ends in a space.
     */
    val printablePrice: String
        get() = "${originalPrice.roundToInt()} ${currencyShortTitle ?: ""}"
}
