/*
 * Gson model of a catalogue product that also carries the count picked in the client and a
 * transient loading flag. The count moves in steps of the unit quantity discreteness. Which price
 * is shown depends on whether the promo is asked for, and removePromo drops the promo from this
 * instance. Nullable server fields are read through accessors that fall back to empty or default
 * values.
 */
package com.dorsatix.android.data.crabapi.products

import com.dorsatix.android.data.crabapi.providers.SaleContract
import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("photo_id") val iconId: String?,
    @SerializedName("weighted") val weighted: Boolean,
    @SerializedName("unit") private val unit: ProductUnit?,
    @SerializedName("unit_quantity") val unitQuantity: Float?,
    @SerializedName("unit_quantity_discreteness") val unitQuantityDiscreteness: Float?,
    @SerializedName("count") private var count: Float?,
    @SerializedName("price") val price: Float?,
    @SerializedName("price_promo") var pricePromo: Float?,
    @SerializedName("price_fixed") val priceFixed: Boolean?,
    @SerializedName("currency_short") private val currencyShort: String?,
    @SerializedName("saleContract") val saleContract: SaleContract?,
    @SerializedName("formatted_sla") val formattedSLA: String?,
    @SerializedName("partsCount") private val partsCount: Int?,
    @SerializedName("category_id") private val categoryId: String?,
    @SerializedName("stopped") var stopped: Boolean
) {
    /**
     * Gson skips transient fields both ways, so the flag is never sent and a parsed product always
     * starts with false.
     */
    @Transient
    var loadingState = false

    val isLoadingState: Boolean
        get() = loadingState

    class ProductUnit(@SerializedName("short_title") val shortTitle: String)

    /** An order's basket positions carry no category: they belong to no section. */
    val sectionId: String
        get() = categoryId ?: ""

    val currencyShortTitle: String
        get() = currencyShort ?: ""

    /**
     * A null parts count counts as zero, so such a product has no accessories.
     */
    val hasAccessories: Boolean
        get() = (partsCount ?: 0) > 0

    fun stopped() = stopped

    fun unit(): ProductUnit = unit ?: ProductUnit("")

    fun isUnitExists() = unit != null

    /** Weighted goods start at one step of their weight grid (the picker's 0, step, 2 steps, ...). */
    fun count(): Float = count ?: if (weighted) unitQuantityDiscreteness ?: 1f else 1f

    fun incrementCount() {
        // With no count yet, a weighted product with discreteness 0.5 reads 0.5, and the first
        // increment stores 1.0; without discreteness every step is 1.
        count = count() + (unitQuantityDiscreteness ?: 1f)
    }

    fun decrementCount() {
        // Nothing here stops the count at zero: 1.0 minus a step of 1 stores 0, and another call
        // stores -1.
        count = count() - (unitQuantityDiscreteness ?: 1f)
    }

    fun setNewCount(newCount: Float) {
        count = newCount
    }

    /**
     * The promo price is used only when it is asked for and present: price 100 with promo 80 gives
     * 80 for true and 100 for false, and after removePromo it gives 100 either way.
     */
    fun getProductPrice(promo: Boolean): Float? = if (promo && pricePromo != null) pricePromo else price

    fun removePromo() {
        pricePromo = null
    }

}
