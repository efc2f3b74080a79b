/*
 * Runs the service requests through exec and, for the category list, keeps only the categories
 * FlavorConfig accepts.
 */
package com.dorsatix.android.data.crabapi.services

import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse

class ServicesApi : BaseCrabApi(), IServicesApi {

    override fun getProviderCategories(): BaseResponse {
        val response = exec(service.getProviderCategories())
        if (response is ProviderCategoriesResponse) {
            // filter builds a new list first, so the same ArrayList can then be cleared and
            // refilled; other response types pass through untouched.
            val cats = response.result.items
                .filter { FlavorConfig.filterServiceCategoryDone(it) }
            response.result.items.clear()
            response.result.items.addAll(cats)
        }
        return response
    }

    override fun getCategory(categoryId: String) = exec(service.getCategoryById(categoryId))

    override fun getGeoName(): BaseResponse = TODO("not implemented")
}
