/*
 * Wires load-more paging on a quick adapter to its RecyclerView, asking for the next page once the
 * list is within nine items of its end.
 */
package app.util2

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.setupAdapter(
    view: RecyclerView?,
    listener: BaseQuickAdapter.RequestLoadMoreListener
) {
    this.apply {
        setOnLoadMoreListener(listener, view)
        setPreLoadNumber(9)
    }
}
