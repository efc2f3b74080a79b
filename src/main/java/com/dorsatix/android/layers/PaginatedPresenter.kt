/*
 * A presenter base that loads a list page by page. Subclasses supply fetchPage, which runs on the
 * IO dispatcher. Items and view updates are then handled on the main thread. loadPage restarts at
 * page 1 and replaces the items, while loadNextPage appends. pageNumber becomes -1 once the server
 * reports no further page. All coroutines are children of job, so onDestroy cancels them, and any
 * EventBus action reloads from the first page.
 */
package com.dorsatix.android.layers

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class PaginatedPresenter<T : PaginationItem, E : PaginatedView> : AnalyticsFragment<E>() {

    /**
     * Every loaded item in order; it is cleared only when a first page succeeds.
     */
    val items = ArrayList<PaginationItem>()
    /**
     * Set to 1 before a first-page fetch, then advanced after each successful response; -1 means
     * no more pages.
     */
    var pageNumber = 1

    open fun <successResponseClass> onSuccess(response: successResponseClass) {}

    open fun loadPage() {
        loadPageJob()
    }

    abstract suspend fun fetchPage(): BaseResponse

    open fun loadNextPage() {
        loadNextPageJob()
    }

    open fun loadPageJob() {
        GlobalScope.launch(Dispatchers.Main + job) {
            pageNumber = 1
            view.showEmptyView()
            val response = withContext(Dispatchers.IO) { fetchPage() }
            // Called after the fetch returns, whatever type of response came back.
            view.showLoading2()
            if (response is BasePaginationResponse<*>) {
                // a first page answered: page 2 comes next, however many first-page loads overlapped
                pageNumber = if (response.paginationResult.meta.hasNextPage) 2 else -1
                items.clear()
                items.addAll(response.paginationResult.items)
                view.showItems(items)
                onSuccess(response)
            } else if (response is ErrorResponse) {
                view.showFatalError(response.error)
            } else {
                view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    open fun loadNextPageJob() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // With no pages left, the view is told 0 items were added and no request is made.
            if (pageNumber == -1) {
                view.showPageNumber(0)
                return@launch
            }
            val response = withContext(Dispatchers.IO) { fetchPage() }
            if (response is BasePaginationResponse<*>) {
                // Errors leave pageNumber unchanged, so calling loadNextPage again retries the
                // same page.
                pageNumber = if (response.paginationResult.meta.hasNextPage) pageNumber + 1 else -1
                items.addAll(response.paginationResult.items)
                // Passes the number of items appended in this batch.
                view.showPageNumber(response.paginationResult.items.size)
            } else if (response is ErrorResponse) {
                view.showError(response.error)
            } else {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    enum class PaginationType {
        FOLLOWING, COMMUNITY
    }

    override fun onAction() {
        loadPage()
    }
}
