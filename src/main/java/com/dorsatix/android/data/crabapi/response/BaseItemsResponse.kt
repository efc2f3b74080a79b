/*
 * Base for paged list responses: result holds the items of type T, and meta holds the totals and
 * the current page position.
 */
package com.dorsatix.android.data.crabapi.response

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.pagination.PaginationResult

abstract class BaseItemsResponse<T : PaginationItem>: BaseResponse() {

    class Meta(val totalCount: Int, val pageCount: Int, val currentPage: Int, val perPage: Int)

    open lateinit var result: PaginationResult<T>

    lateinit var meta: Meta

}
