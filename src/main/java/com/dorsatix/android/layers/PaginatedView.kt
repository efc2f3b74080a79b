/*
 * Declares the view callbacks PaginatedPresenter drives: showItems and showFatalError for
 * first-page loads, showPageNumber and showError for later pages, plus empty and loading states.
 */
package com.dorsatix.android.layers

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface PaginatedView : MvpView {

    fun showItems(items: List<PaginationItem>)

    fun showError(errorCode: ErrorResponse.Code)

    fun showEmptyView()

    fun showLoading2()

    fun showPageNumber(pageNumber: Int)

    fun showFatalError(errorCode: ErrorResponse.Code)
}
