/*
 * Gson shape of a products reply, where result wraps the Product items.
 */
package com.dorsatix.android.data.crabapi.products

import com.dorsatix.android.data.crabapi.response.BaseResponse

class ProductsResponse : BaseResponse() {
    lateinit var result: ProductsResult

    class ProductsResult(val items: List<Product>)
}
