/*
 * Response listing provider categories in a mutable ArrayList, which ServicesApi filters in place.
 */
package com.dorsatix.android.data.crabapi.services

import com.dorsatix.android.data.crabapi.response.BaseResponse

open class ProviderCategoriesResponse : BaseResponse() {

    lateinit var result: ProviderCategoriesResult

    class ProviderCategoriesResult(val items: ArrayList<ProviderCategory>)

}
