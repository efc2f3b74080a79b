/*
 * Catalogue loading contract that returns an ErrorResponse or a typed success.
 */
package com.dorsatix.android.data.crabapi.catalogue

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface ICatalogueApi {
    fun loadSections(parentId: String): BaseResponse
    fun loadItems(sectionId: String): BaseResponse
}
