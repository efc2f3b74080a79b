/*
 * Binds service levels into a vertical list with two row types: type 0 uses a group row showing
 * only the title, and type 1 uses a service row that also shows a formatted price. The layout
 * manager is set on the given RecyclerView when the adapter is built.
 */
package app.servicetree

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.medsestry.R
import app.util2.PriceFormatter
import com.chad.library.adapter.base.BaseViewHolder

class ServiceLevelListAdapter(recycler: RecyclerView)
    : ServiceTreeBaseAdapter(recycler) {

    init {
        mContext = recycler.context
        recycler.layoutManager = LinearLayoutManager(mContext)
        this.addItemType(0, R.layout.service_level_group_row)
        this.addItemType(1, R.layout.service_level_row)
    }

    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // Throws ClassCastException if the list holds any other PaginationItem.
        item as ServiceLevel

        helper.setText(
                R.id.service_name,
                item.title
        )

        when(item.itemType) {
            1 -> {
                // A null priceFixed is passed to the formatter as true.
                helper.setText(
                        R.id.price_label,
                        PriceFormatter.formatPrice(
                            item.currencyShortTitle,
                            item.getServicePrice(false),
                            item.pricePromo,
                            item.priceFixed ?: true
                        )
                )
            }
        }
    }
}
