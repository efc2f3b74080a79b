/*
 * Forwards each product call to the service through exec and returns the resulting BaseResponse.
 * Only createOrder adds a side effect, updating an analytics profile field after an OkResponse.
 */
package com.dorsatix.android.data.crabapi.products

import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.analytics.Crabalytics.ProfileAttr
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.OkResponse

class ProductsApi : BaseCrabApi(), IProductsApi {
    override fun stopSelling(productId: String) = exec(service.stopSellingProduct(productId))

    override fun startSelling(productId: String) = exec(service.startSellingProduct(productId))

    override fun loadSections(providerId: String) = exec(service.getProductCategories(providerId))

    override fun loadProducts(providerId: String) = exec(service.getProducts(providerId))

    override fun loadProductAccessories(productId: String) = exec(service.getProductAccessories(productId))

    override fun createOrder(
        basketServiceId: String,
        request: CreateProductOrderRequest
    ): BaseResponse {
        val result = exec(service.createServiceOrder(basketServiceId, request))
        // Any other response type skips the analytics call and is returned unchanged. Each
        // OkResponse passes ORDERS_COUNT with the value 1.
        if(result is OkResponse) {
            Crabalytics.updateProfileFields(
                ProfileAttr.ORDERS_COUNT to 1
            )
        }
        return result
    }

}
