/*
 * Contract for finding providers by category, place, id or map area. Every call returns a
 * BaseResponse for the caller to inspect.
 */
package com.dorsatix.android.data.crabapi.providers

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface IProvidersApi {
    /**
     * page defaults to 1 and geo defaults to null, so callers may leave them out.
     */
    fun getProviders(
        categoryId: String, sortByDistance: Boolean,
        favoriteByFirst: Boolean, geo: String? = null, sort: String?, page: Int = 1
    ): BaseResponse

    fun getPlaceProviders(placeId: String, page: Int = 1): BaseResponse
    fun getProviderById(providerId: String): BaseResponse
    fun getProviderBasket(providerId: String): BaseResponse
    /**
     * lng1/lat1 and lng2/lat2 give two corners of the area to search.
     */
    fun getProvidersInBox(
        categoryId: String,
        geo: String? = null,
        lng1: Double,
        lat1: Double,
        lng2: Double,
        lat2: Double
    ): BaseResponse
}
