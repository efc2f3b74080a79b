/*
 * Abstract quick-adapter base for PaginationItem rows: construction stores the given context in
 * the inherited mContext, and subclasses share an IPhotoApi that Kodein resolves lazily on first
 * access.
 */
package app.orders.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import org.kodein.di.generic.instance

abstract class OrdersAdapterBase(context: Context, layoutResId: Int) : BaseQuickAdapter<PaginationItem, BaseViewHolder>(layoutResId) {

    init {
        mContext = context
    }

    protected val photoApi: IPhotoApi by App.kodein.instance()

}
