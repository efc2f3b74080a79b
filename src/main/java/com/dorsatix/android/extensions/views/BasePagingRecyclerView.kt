/*
 * A RecyclerView driven by a paging presenter through a BaseQuickAdapter. After setUpAdapter has
 * wired the adapter and the listeners, the first page arrives through showItems. Each later
 * load-more round ends in showPageNumber, or in showError to mark it as failed. The remaining
 * hooks only switch the list's visibility.
 */
package com.dorsatix.android.extensions.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse

/**
 * Paged list: the first page replaces the data, later pages are appended to the same list by the
 * presenter and announced with showPageNumber; listeners are wired by the interfaces they implement.
 */
class BasePagingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Null when no adapter is set or the adapter is of another type; the data hooks then do
     * nothing.
     */
    private val pagingAdapter: BaseQuickAdapter<*, *>?
        get() = adapter as? BaseQuickAdapter<*, *>

    fun setUpAdapter(
        adapter: BaseQuickAdapter<*, *>,
        listener: Any,
        otherListener: Any,
        manager: LayoutManager = LinearLayoutManager(context)
    ) {
        layoutManager = manager
        this.adapter = adapter
        // Each of the two objects is checked against all three interfaces, so one object may fill
        // several roles and one that implements none is ignored. If both implement the same
        // interface, the second one's setting wins.
        for (l in listOf(listener, otherListener)) {
            if (l is BaseQuickAdapter.RequestLoadMoreListener) adapter.setOnLoadMoreListener(l, this)
            if (l is BaseQuickAdapter.OnItemClickListener) adapter.setOnItemClickListener(l)
            if (l is BaseQuickAdapter.OnItemChildClickListener) adapter.setOnItemChildClickListener(l)
        }
    }

    fun setup(adapter: BaseQuickAdapter<*, *>, listener: Any, otherListener: Any) =
        setUpAdapter(adapter, listener, otherListener)

    /**
     * setNewData replaces the whole list, which is why only the first page comes through here.
     */
    @Suppress("UNCHECKED_CAST")
    fun showItems(items: List<PaginationItem>) {
        visibility = VISIBLE
        (pagingAdapter as? BaseQuickAdapter<PaginationItem, *>)?.setNewData(items)
    }

    /**
     * itemsCount is the size of the page just appended; 0 means there is nothing more to load.
     */
    fun showPageNumber(itemsCount: Int) {
        val adapter = pagingAdapter ?: return
        // A page of 20 rows refreshes the list and re-arms load more; a page of 0 tells the
        // adapter it has reached the end, so it stops asking.
        if (itemsCount > 0) {
            adapter.notifyDataSetChanged()
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    fun showEmptyView() {
        visibility = INVISIBLE
    }

    fun showLoading() {
        visibility = VISIBLE
    }

    fun showLoading2() = showLoading()

    fun hideLoading() = showLoading()

    fun showError(error: ErrorResponse.Code) {
        // Only the adapter's load-more state changes, whatever the code passed in.
        pagingAdapter?.loadMoreFail()
    }

    fun showFatalError(error: ErrorResponse.Code) {
        visibility = INVISIBLE
    }
}
