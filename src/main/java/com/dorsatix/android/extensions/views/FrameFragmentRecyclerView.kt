/*
 * Base list for screens held in a parent fragment's frame. The parent passes its top padding in
 * and subclasses read it. The PaginatedView hooks are empty, so each subclass overrides only the
 * ones it displays.
 */
package com.dorsatix.android.extensions.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.PaginatedView

/**
 * A paginated list shown inside a frame of a parent fragment (see ScrollFadeFragment); the
 * parent's top padding is kept for the list. The display hooks do nothing until overridden.
 */
abstract class FrameFragmentRecyclerView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    RecyclerView(context, attrs, defStyle), PaginatedView {

    /**
     * It can be set only through setParentFragmentPaddingTop. It stays 0 until the parent calls
     * that, and nothing here applies it to the view's own padding.
     */
    protected var parentFragmentPaddingTop = 0
        private set

    fun setParentFragmentPaddingTop(paddingTop: Int) {
        parentFragmentPaddingTop = paddingTop
    }

    override fun showItems(items: List<PaginationItem>) {}

    override fun showError(errorCode: ErrorResponse.Code) {}

    override fun showEmptyView() {}

    override fun showLoading2() {}

    override fun showPageNumber(pageNumber: Int) {}

    override fun showFatalError(errorCode: ErrorResponse.Code) {}
}
