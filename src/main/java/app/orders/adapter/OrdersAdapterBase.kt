package app.orders.adapter

import android.content.Context
import app.ui.holder.BaseQuickAdapter2
import app.ui.holder.BaseViewHolder
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import typetoken.instance

abstract class OrdersAdapterBase(context: Context, layoutResId: Int) : BaseQuickAdapter2<PaginationItem, BaseViewHolder>(layoutResId) {

    init {
        // The base constructor takes only the layout, so the context is set here during
        // construction.
        mContext = context
    }

    /**
     * Resolved from App.kodein and shared with subclasses.
     */
    protected val photoApi: IPhotoApi by App.kodein.instance()

}
