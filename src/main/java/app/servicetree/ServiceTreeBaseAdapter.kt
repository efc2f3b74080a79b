package app.servicetree

import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import y3.a_2
import y3.d_2

/**
 * The recycler is only taken so subclasses can read its context and configure it; the base starts
 * with no data.
 */
abstract class ServiceTreeBaseAdapter(recycler: RecyclerView)
    : a_2<PaginationItem, d_2>(emptyList())
