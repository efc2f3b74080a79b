/*
 * Response wrapping a single ProviderCategory in its lateinit result.
 */
package com.dorsatix.android.data.crabapi.services

import com.dorsatix.android.data.crabapi.response.BaseResponse

open class CategoryResponse : BaseResponse() {

    lateinit var result: ProviderCategory

}
