/*
 * Gson shape of a sections reply, where result wraps the ProductSection items.
 */
package com.dorsatix.android.data.crabapi.products

import com.dorsatix.android.data.crabapi.response.BaseResponse

class ProductSectionsResponse : BaseResponse() {
    lateinit var result: ProductSectionsResult

    class ProductSectionsResult(val items: List<ProductSection>)
}
