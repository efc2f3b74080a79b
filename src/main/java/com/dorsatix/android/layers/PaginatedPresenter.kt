package com.dorsatix.android.layers

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.BaseResponse

/**
 * Page-based loading. pageNumber starts at 1 and items holds every loaded page.
 */
abstract class PaginatedPresenter<T : PaginationItem, E : PaginatedView> : AnalyticsFragment<E>() {

    val items = ArrayList<PaginationItem>()
    var pageNumber = 1

    open fun <successResponseClass> onSuccess(response: successResponseClass) {}

    abstract fun loadPage()

    abstract suspend fun fetchPage(): BaseResponse

    abstract fun resetState()

    /**
     * A generic event action triggers a page load.
     */
    override fun onAction() {
        loadPage()
    }
}
