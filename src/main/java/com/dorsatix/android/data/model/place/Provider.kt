/*
 * Holds one provider record whose fields Gson fills from the JSON keys in the annotations, and
 * turns some raw fields into values ready for display. getDeliveryGeo parses the delivery area,
 * kept as a raw JSON element, into a GeoJSON object only when it is asked for. getItemType,
 * getLogo, getStringSLA and printablePriceFrom derive list layout, icon, delivery time text and
 * price text from nullable fields. The two text methods read string templates through
 * App.mContext, so that context must be set before they run.
 */
package com.dorsatix.android.data.model.place

import com.cocoahero.android.geojson.GeoJSONObject
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.catalogue.CatalogueItem
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.providers.SaleContract
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.medsestry.R
import com.google.gson.JsonElement
import java.math.BigDecimal
import java.math.RoundingMode
import com.google.gson.annotations.SerializedName
import com.cocoahero.android.geojson.GeoJSON

class Provider(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("community") var community: Community,
    @SerializedName("communityProvider") var communityProvider: Community,
    @SerializedName("logo_id") private val logoId: String?,
    @SerializedName("photo_id") val imageId: String?,
    @SerializedName("services") val popularServices: List<ServiceLevel>?,
    @SerializedName("address") val address: Address?,
    @SerializedName("distance") val distance: Float?,
    @SerializedName("rating") val rating: Float?,
    @SerializedName("sla_min") private val minSLA: Int?,
    @SerializedName("sla_max") private val maxSLA: Int?,
    @SerializedName("price_min") private val priceFrom: Float?,
    @SerializedName("servicesCount") val servicesCount: Int? = 0,
    @SerializedName("with_delivery") val withDelivery: Boolean = true,
    @SerializedName("with_preorder") val withPreorder: Boolean = true,
    @SerializedName("service_basket_id") val serviceBasketId: String?,
    @SerializedName("providerType") val providerType: ProviderType? = null,
    @SerializedName("providerCategory") val providerCategory: ProviderCategory? = null,
    @SerializedName("contractOffer") val contractOffer: ContractOffer? = null,
    @SerializedName("saleContract") val saleContract: SaleContract? = null,
    @SerializedName("contractServiceAgreement") val contractServiceAgreement: ContractServiceAgreement? = null,
    @SerializedName("geometry_delivery") private var deliveryGeometry: JsonElement?,
    val popularCatalogueItems: List<CatalogueItem>?,
    val catalogueSize: Int? = 0,
    @SerializedName("currency") val currency: Currency?
) : PaginationItem {

    // View type codes that getItemType returns to the paginated list.
    companion object {
        const val ITEM_TITLE = 0
        const val ITEM_TITLE_SUBTITLE = 1
    }

    data class ProviderType(
        @SerializedName("title") val title: String,
        @SerializedName("icon_id") val iconId: String?
    )

    data class ContractOffer(
        @SerializedName("title") val title: String,
        @SerializedName("content") val content: String?
    )

    data class SettlementMethod(
        val title:String
    )

    data class ContractServiceAgreement(
        @SerializedName(value = "cloudpayments_public_id") val cloudPK:String,
        @SerializedName(value = "cloudpayments_public_id_test") val cloudPKTest:String,
        @SerializedName("settlementMethod") val settlementMethod: SettlementMethod?
    )

    // Turns the stored element back into JSON text and parses that text as GeoJSON. It returns
    // null when the field is absent or holds JSON null. Any parse exception is printed and also
    // gives null, so callers cannot tell a missing area from a malformed one.
    fun getDeliveryGeo(): GeoJSONObject? {
        return try {
            if (deliveryGeometry != null && !deliveryGeometry?.isJsonNull!!) {
                GeoJSON.parse(deliveryGeometry.toString())
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // The subtitle layout is chosen only when the provider type has a title; a type without one
    // still gets the plain title layout.
    override fun getItemType() =
        if (providerType?.title != null) ITEM_TITLE_SUBTITLE else ITEM_TITLE

    // The provider's own logo wins, and the provider type's icon is only a fallback.
    fun getLogo(): String? {
        return logoId ?: providerType?.iconId
    }

    // Picks one of three templates: only a maximum gives the "till" text, only a minimum gives the
    // "from" text, and both give a range. For example, min 10 and max null gives from_s_min
    // formatted with 10. With neither bound it returns null.
    fun getStringSLA(): String? {
        return if (minSLA != null || maxSLA != null) {
            if (minSLA == null) {
                App.mContext.getString(R.string.till_s_min).format(maxSLA)
            } else {
                if (maxSLA == null) {
                    App.mContext.getString(R.string.from_s_min).format(minSLA)
                } else {
                    App.mContext.getString(R.string.s_s_min).format(minSLA, maxSLA)
                }
            }
        } else {
            null
        }
    }

    // A missing price is treated as 0.
    fun priceFrom(): Float {
        return priceFrom ?: 0f
    }

    // Scales the price to billions or millions before formatting, rounds it HALF_UP to two
    // decimals and drops trailing zeros. A missing currency gives an empty suffix, and a missing
    // price gives an empty string.
    fun printablePriceFrom(): String {
        return if (priceFrom != null) {
            when {
                priceFrom > 1000000000f -> App.mContext
                    .getString(R.string.order_from_s__billion_rub)
                    .format(
                        BigDecimal((priceFrom / 1000000000).toDouble())
                            .setScale(
                                2,
                                RoundingMode.HALF_UP
                            ).stripTrailingZeros().toPlainString(),
                        currency?.shortTitle ?: ""
                    )
                // toPlainString matters after stripTrailingZeros: a value of 1000.00 would
                // otherwise print as 1E+3.
                priceFrom > 1000000f -> App.mContext
                    .getString(R.string.order_from_s_million_rub)
                    .format(
                        BigDecimal((priceFrom / 1000000).toDouble())
                            .setScale(
                                2,
                                RoundingMode.HALF_UP
                            ).stripTrailingZeros().toPlainString(),
                        currency?.shortTitle ?: ""
                    )
                else -> App.mContext.getString(R.string.order_from_s_rub)
                    .format(
                        BigDecimal(priceFrom.toDouble()).setScale(
                            2,
                            RoundingMode.HALF_UP
                        ).stripTrailingZeros().toPlainString(),
                        currency?.shortTitle ?: ""
                    )
            }
        } else {
            ""
        }
    }

}
