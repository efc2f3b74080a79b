package com.dorsatix.android.layers.products

import android.content.Context
import android.util.AttributeSet
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.extensions.views.FrameFragmentRecyclerView

/**
 * Every display hook below is an empty override, so this list currently shows nothing for items,
 * loading, errors, empty state or page numbers.
 */
class ProductsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameFragmentRecyclerView(context, attrs, defStyleAttr) {
    override fun showItems(data: List<PaginationItem>) {
        // todo make me
    }

    override fun showLoading2() {
        // todo make me
    }

    override fun showError(error: ErrorResponse.Code) {
        // todo make me
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        // todo make me
    }

    override fun showEmptyView() {
        // todo make me
    }

    override fun showPageNumber(page: Int) {
        // todo make me
    }
}
