/*
 * Service-category calls that return a BaseResponse, so callers must check its concrete type.
 */
package com.dorsatix.android.data.crabapi.services

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface IServicesApi{

    fun getProviderCategories(): BaseResponse

    fun getCategory(categoryId: String): BaseResponse

    fun getGeoName(): BaseResponse

}
