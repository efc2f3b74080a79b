/*
 * Catalogue entry parsed from JSON, where parent_id and photo_id map onto sectionId and iconId.
 */
package com.dorsatix.android.data.crabapi.catalogue

import com.google.gson.annotations.SerializedName

class CatalogueItem(
    val id: String,
    val title: String,
    @SerializedName("parent_id")
    val sectionId: String,
    @SerializedName("photo_id")
    val iconId: String?,
    @SerializedName("price")
    val price: Float?,
    @SerializedName("description")
    val description: String? = null
) {
    /**
     * Joins the price and the currency with a space: 12.5 and "USD" give "12.5 USD", and a null
     * price prints as "null".
     */
    fun printablePrice(currencyShortName: String): String {
        return "$price $currencyShortName"
    }
}
