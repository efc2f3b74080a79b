/*
 * Response for a product's accessories: result wraps the "parts" list, and because it is lateinit,
 * reading it before parsing has set it throws.
 */
package com.dorsatix.android.data.crabapi.products

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.google.gson.annotations.SerializedName

class ProductAccessoriesResponse : BaseResponse() {
    lateinit var result: ProductAccessoriesResult

    class ProductAccessoriesResult(@SerializedName("parts") val productAccessories: List<ProductAccessory>)
}
