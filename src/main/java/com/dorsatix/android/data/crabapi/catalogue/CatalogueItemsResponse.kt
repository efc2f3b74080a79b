/*
 * Success payload whose result wraps the list of catalogue items.
 */
package com.dorsatix.android.data.crabapi.catalogue

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class CatalogueItemsResponse: BaseResponse() {

    /**
     * Left uninitialised until Gson fills it, so reading it earlier throws.
     */
    lateinit var result: CatalogueItemsResult

    class CatalogueItemsResult(val items: List<CatalogueItem>)
}
