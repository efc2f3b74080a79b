package app.util2

import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.BaseQuickAdapter2
import app.ui.holder.ItemViewHolder

fun <T, K : ItemViewHolder> BaseQuickAdapter2<T, K>.setupAdapter(
    view: RecyclerView?,
    listener: BaseQuickAdapter2.OnItemChildClickListener
) {
    this.apply {
        // Stable IDs need the adapter to return a distinct, unchanging ID for each item.
        setHasStableIds(true)
        setOnItemChildClickListener(listener, view)
        setLoadMoreThresholdPercent(9)
    }
}
