/*
 * Gson model of a service a provider offers, used as a paginated list item whose view type tells
 * groups from single services. Currency and price are resolved with fallbacks each time they are
 * read.
 */
package com.dorsatix.android.data.model.service

import android.content.Context
import app.util2.PriceFormatter
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.place.Provider
import com.google.gson.annotations.SerializedName

class ServiceLevel(
    @SerializedName("id") val id: String,
    @SerializedName("code") val code: String?,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("organization") val organization: Provider?,
    @SerializedName("photo_id") val iconId: String?,
    @SerializedName("price") val price: Float?,
    @SerializedName("price_promo") val pricePromo: Float?,
    @SerializedName("price_fixed") val priceFixed: Boolean?,
    @SerializedName("currency_short") private val currencyShort: String?,
    @SerializedName("fields") val fields: Array<Field>?,
    @SerializedName("formatted_sla") val formattedSLA: String?,
    @SerializedName("lead_time") val leadTime: Int?,
    @SerializedName("is_group") val isGroup: Boolean
) : PaginationItem {

    /**
     * The service's own currency comes first, then the organization's, then empty: a null currency
     * with an organization currency gives the organization's.
     */
    val currencyShortTitle: String
        get() = currencyShort ?: organization?.currency?.shortTitle ?: ""

    /**
     * The promo price is used only when requested and present; otherwise this gives the base
     * price, which may itself be null.
     */
    fun getServicePrice(promo: Boolean): Float? = if (promo && pricePromo != null) pricePromo else price

    fun getLeadTime(ctx: Context): String? = PriceFormatter.formatDurationMinutes(leadTime)

    /**
     * Groups are type 0 and single services type 1, so adapters must register their layouts under
     * these numbers.
     */
    override fun getItemType(): Int = if (isGroup) 0 else 1
}
