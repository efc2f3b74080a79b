/*
 * Calls for a provider's catalogue: switching a product's sale on or off, loading sections,
 * products or a product's accessories, and ordering a basket service.
 */
package com.dorsatix.android.data.crabapi.products

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface IProductsApi {
    fun stopSelling(productId: String): BaseResponse

    fun startSelling(productId: String): BaseResponse

    fun loadSections(providerId: String): BaseResponse

    fun loadProducts(providerId: String): BaseResponse

    fun loadProductAccessories(productId: String): BaseResponse

    fun createOrder(basketServiceId: String, request: CreateProductOrderRequest): BaseResponse
}
