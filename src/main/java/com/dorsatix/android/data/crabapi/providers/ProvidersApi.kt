/*
 * Implements the provider queries by building a call on the inherited service and passing it to
 * exec, which turns it into a BaseResponse. Optional inputs are first reshaped to suit the
 * service: a false flag becomes null, and a missing geo or sort becomes an empty string.
 */
package com.dorsatix.android.data.crabapi.providers

import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse

class ProvidersApi : BaseCrabApi(), IProvidersApi {
    override fun getPlaceProviders(placeId: String, page: Int): BaseResponse = exec(
        service.getPlaceProviders(placeId, page)
    )

    override fun getProviderBasket(providerId: String): BaseResponse = exec(
        service.getProviderBasket(providerId)
    )

    /**
     * Delegates to the service's getProviderWithDeliveryGeo variant and not to a plain lookup by
     * id.
     */
    override fun getProviderById(providerId: String): BaseResponse = exec(
        service.getProviderWithDeliveryGeo(providerId)
    )

    override fun getProviders(
        categoryId: String,
        sortByDistance: Boolean,
        favoriteByFirst: Boolean,
        geo: String?,
        sort: String?,
        page: Int
    ): BaseResponse = exec(
        service.getCategoryProviders(
            categoryId,
            if (sortByDistance) true else null,
            if (favoriteByFirst) true else null,
            geo ?: "",
            sort ?: "",
            page,
            ""
        )
    )

    /**
     * Fetches one page of up to 999 providers, only those taking pre-orders and with no delivery
     * filter.
     */
    override fun getProvidersInBox(
        categoryId: String,
        geo: String?,
        lng1: Double,
        lat1: Double,
        lng2: Double,
        lat2: Double
    ): BaseResponse {
        // Box corners as "lat1,lng1,lat2,lng2"
        val formattedBox = listOf(
            lat1, lng1,
            lat2, lng2
        ).joinToString(",")
        // A null geo is sent as an empty tagId, and the text query is left empty.
        return exec(
            service.getCategoryProviders(
                categoryId,
                withDelivery = null,
                withPreorder = true,
                tagId = geo ?: "",
                q = "",
                page = 1,
                box = formattedBox,
                limit = 999
            )
        )
    }
}
