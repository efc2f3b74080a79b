/*
 * Describes one product read from JSON through Gson, and sums its own price with the prices of its
 * parts.
 */
package com.dorsatix.android.data.crabapi.products

import com.google.gson.annotations.SerializedName as c_2

class ProductModel(
        val id: String,
        val title: String,
        val parts: List<PartModel>?,
        val description: String?,
        val weighted: Boolean,
        @c_2("photo_id") var photoId: String?,
        val count: Float,
        @c_2("unit") var unit: Product.ProductUnit?,
        var price: Float?,
        @c_2("unit_quantity") var unitQuantity: Float?,
        @c_2("price_unit") var priceUnit: Float?,
        @c_2("currency_short") val currencyShortTitle: String?
) {
    /**
     * A null price, null parts list or null part price each count as zero: price 100 with parts
     * priced 20 and null gives 120.0.
     */
    fun sum(): Double {
        val orderPrice = price?.toDouble() ?: 0.0
        val partsPrice = parts?.sumByDouble { it.price ?: 0.0 } ?: 0.0
        return orderPrice + partsPrice
    }
}
