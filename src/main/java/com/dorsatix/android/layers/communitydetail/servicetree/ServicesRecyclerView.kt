/*
 * Lists service-tree items that can be switched between a two-column staggered grid
 * (ServiceTreeCardAdapter) and a single-column list (ServiceLevelListAdapter). applyLayoutMode
 * installs a new adapter and layout manager, wires click and load-more callbacks, then adds a
 * radio-button header whose buttons call applyLayoutMode again and notify the SwitchListener. The
 * paging callbacks (showItems, showPageNumber, showError) drive that adapter's load-more state.
 * They cast the adapter to BaseQuickAdapter, so applyLayoutMode must run before any of them.
 */
package com.dorsatix.android.layers.communitydetail.servicetree

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.servicetree.ServiceLevelListAdapter
import app.servicetree.ServiceTreeCardAdapter
import app.util2.dpToPx
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.extensions.views.FrameFragmentRecyclerView
import com.dorsatix.android.medsestry.R
import com.google.android.material.radiobutton.MaterialRadioButton
import com.chad.library.adapter.base.BaseQuickAdapter as b_2

class ServicesRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameFragmentRecyclerView(context, attrs, defStyle), b_2.RequestLoadMoreListener, b_2.OnItemClickListener {

    /**
     * Builds a new header for each adapter because every mode switch replaces the adapter. The
     * checked button mirrors the grid flag so the header matches the layout just applied.
     */
    private fun addHeader(
        headerLoadMoreListener: ServiceTreeCardAdapter.FooterClickListener,
        onItemClick: b_2.OnItemClickListener,
        onLoadMore: b_2.RequestLoadMoreListener,
        listener: SwitchListener,
        grid: Boolean
    ) {
        val adapter = adapter as b_2<*, *>

        val inflatedView = LayoutInflater.from(context)
            .inflate(R.layout.services_recycler_header, null)

        val radioGroup = inflatedView as RadioGroup

        val gridModeButton = radioGroup.findViewById<MaterialRadioButton>(
            R.id.rbServicesGridView
        )
        val listModeButton = radioGroup.findViewById<MaterialRadioButton>(
            R.id.rbServicesLinearView
        )
        // The buttons are checked before the change listener is attached, so this initial state
        // does not trigger a mode switch.
        gridModeButton.setChecked(grid)
        listModeButton.setChecked(!grid)

        val params = RadioGroup.LayoutParams(context, null)
        params.setMargins(0, 0, context.dpToPx(15), 0)
        params.gravity = Gravity.END
        radioGroup.layoutParams = params

        // The same callbacks passed in here are handed on, so a later switch rebuilds the adapter
        // with identical wiring.
        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            onViewModeChanged(
                headerLoadMoreListener,
                onItemClick,
                onLoadMore,
                listener,
                radioGroup,
                checkedId
            )
        }

        adapter.setHeaderView(inflatedView)
    }

    interface SwitchListener {
        fun onSwitched()
    }

    override fun showFatalError(error: ErrorResponse.Code) {

    }

    private fun onViewModeChanged(
        headerLoadMoreListener: ServiceTreeCardAdapter.FooterClickListener,
        onItemClick: b_2.OnItemClickListener,
        onLoadMore: b_2.RequestLoadMoreListener,
        listener: SwitchListener,
        radioGroup: RadioGroup,
        checkedId: Int
    ) {
        // An id other than the two mode buttons leaves the layout unchanged, but onSwitched is
        // still called below.
        when (checkedId) {
            R.id.rbServicesGridView -> {
                applyLayoutMode(
                    headerLoadMoreListener,
                    onItemClick,
                    onLoadMore,
                    listener,
                    true
                )
            }
            R.id.rbServicesLinearView -> {
                applyLayoutMode(
                    headerLoadMoreListener,
                    onItemClick,
                    onLoadMore,
                    listener,
                    false
                )
            }
        }
        listener.onSwitched()
    }

    /**
     * Replaces all adapter data with the given items rather than appending, and makes the list
     * visible if it was hidden.
     */
    override fun showItems(items: List<PaginationItem>) {
        val adapter = adapter as b_2<PaginationItem, *>
        adapter.setNewData(items)

        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

    /**
     * Marks the current load-more attempt as failed in the adapter, so its load-more footer is
     * left in the failed state.
     */
    override fun showError(error: ErrorResponse.Code) {
        val adapter = adapter as b_2<*, *>
        adapter.loadMoreFail()
    }

    /**
     * INVISIBLE keeps the list's space in the layout, unlike GONE.
     */
    override fun showEmptyView() {
        if (visibility == View.VISIBLE) visibility = View.INVISIBLE
    }

    /**
     * size is the number of items just appended; e.g. with 30 items now in the adapter and size
     * 10, rows 20 to 29 (after the header row) are announced as inserted.
     */
    override fun showPageNumber(size: Int) {
        val adapter = adapter as b_2<*, *>
        val newItemsSize = size
        adapter.notifyItemRangeInserted(adapter.data.size - newItemsSize + adapter.headerLayoutCount, newItemsSize)
        // loadMoreComplete ends the current load. A page with zero new items then also calls
        // loadMoreEnd, which stops further load-more requests.
        adapter.loadMoreComplete()
        if (newItemsSize == 0) {
            adapter.loadMoreEnd()
        }
    }

    /**
     * Each call creates a fresh adapter instance. Nothing here copies the previous adapter's items
     * into it.
     */
    fun applyLayoutMode(
        headerLoadMoreListener: ServiceTreeCardAdapter.FooterClickListener,
        onItemClick: b_2.OnItemClickListener,
        onLoadMore: b_2.RequestLoadMoreListener,
        listener: SwitchListener,
        grid: Boolean
    ) {
        if (grid) {
            adapter = ServiceTreeCardAdapter(this, headerLoadMoreListener)
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            adapter = ServiceLevelListAdapter(this)
            layoutManager = LinearLayoutManager(context)
        }
        val adapter = adapter as b_2<*, *>
        adapter.setOnItemClickListener(onItemClick)
        adapter.setEnableLoadMore(true)
        // The onLoadMore argument, not this view's own onLoadMoreRequested, receives load-more
        // requests. This view is passed as the RecyclerView the adapter binds to.
        adapter.setOnLoadMoreListener(onLoadMore, this)
        // The adapter requests the next page when the user scrolls within 9 items of the end.
        adapter.setPreLoadNumber(9)
        addHeader(headerLoadMoreListener, onItemClick, onLoadMore, listener, grid)
    }

    override fun showLoading2() {

    }

    /**
     * Left empty because applyLayoutMode routes load-more requests to the listener passed in.
     */
    override fun onLoadMoreRequested() {

    }

    /**
     * Left empty because applyLayoutMode registers the onItemClick argument on the adapter instead
     * of this view.
     */
    override fun onItemClick(adapter: b_2<*, *>, v: View, position: Int) {

    }
}
