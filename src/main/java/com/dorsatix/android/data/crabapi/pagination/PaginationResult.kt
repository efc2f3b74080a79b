/*
 * Gson-mapped page of results: paging metadata under "_meta" plus the page's items.
 */
package com.dorsatix.android.data.crabapi.pagination

import com.google.gson.annotations.SerializedName

open class PaginationResult<T : PaginationItem> {

    @SerializedName("_meta")
    lateinit var meta: MetaResult

    @SerializedName("items")
    var items = ArrayList<T>()

    class MetaResult(
        @SerializedName("pageCount")
        private val pageCount: Int,
        @SerializedName("totalCount")
        val totalCount: Int,
        @SerializedName("currentPage")
        private val currentPage: Int
    ) {
        // With pageCount 5, currentPage 4 gives true, and currentPage 5 gives false.
        val hasNextPage: Boolean
            get() = pageCount > currentPage
    }
}
