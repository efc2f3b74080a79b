package com.dorsatix.android.layers

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import r2.f_2

/**
 * View contract for paginated lists, adding list, loading, empty and error states.
 */
interface PaginatedView : f_2 {

    fun showItems(items: List<PaginationItem>)

    fun showError(errorCode: ErrorResponse.Code)

    fun showEmptyView()

    fun showLoading2()

    fun showPageNumber(pageNumber: Int)

    fun showFatalError(errorCode: ErrorResponse.Code)
}
