/*
 * Common base for the list and card service adapters: a multi-type adapter over PaginationItem
 * that starts with no data.
 */
package app.servicetree

import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class ServiceTreeBaseAdapter(recycler: RecyclerView)
    : BaseMultiItemQuickAdapter<PaginationItem, BaseViewHolder>(emptyList())
