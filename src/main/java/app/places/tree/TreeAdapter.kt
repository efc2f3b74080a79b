/*
 * Binds place tree rows with a multi-type list adapter that starts empty. It maps item type 0 to a
 * group row and type 1 to a plain row, and writes each item's title into the row.
 */
package app.places.tree

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.TreeLevel
import com.dorsatix.android.medsestry.R

class TreeAdapter(context: Context) : BaseMultiItemQuickAdapter<PaginationItem, BaseViewHolder>(emptyList()) {

    init {
        mContext = context
        addItemType(0, R.layout.tree_level_group_row)
        addItemType(1, R.layout.tree_level_row)
    }

    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // Runs for both row types, so each layout needs a service_name view, and every item must
        // be a TreeLevel.
        helper.setText(R.id.service_name, (item as TreeLevel).title)
    }
}
