/*
 * Binds paginated items, cast to Provider, into the light provider row layout. A row shows the
 * logo loaded by Glide from a photo API link when a logo is set, or a placeholder drawable
 * otherwise. updateItems replaces the data and, when it is empty, installs an empty view with a
 * clear-filter listener.
 */
package app.events.providers

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.providers.EmptyProvidersView
import com.dorsatix.android.medsestry.R
import app.resources.ResourceIds
import app.util2.loadGlideUrl
import org.kodein.di.generic.instance

class ProvidersAdapter2(context: Context) : BaseQuickAdapter<PaginationItem, BaseViewHolder>(R.layout.category_providers_item_light) {
    init {
        // Keeps the given context in mContext so updateItems can build the empty view from it.
        mContext = context
    }

    private val photoApi: IPhotoApi by App.kodein.instance()
    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // Throws ClassCastException for any item that is not a Provider.
        item as Provider
        if (item.getLogo() != null)
            Glide.with(helper.itemView).loadGlideUrl(
                photoApi.getImageLink(item.getLogo()!!)
            ).into(helper.itemView.findViewById<ImageView>(ResourceIds.providerLogo))
        else helper.setImageResource(
            R.id.provider_image,
            R.drawable.img_organization_ph
        )
    }

    fun updateItems(data: List<PaginationItem>, onClearFilterClickListener: View.OnClickListener) {
        super.setNewData(data)
        // An empty list gets the empty view, and only a non-empty list triggers
        // notifyDataSetChanged here.
        if (data.isEmpty()) {
            val emptyView = EmptyProvidersView(mContext!!)
            emptyView.setupView(onClearFilterClickListener)
            setEmptyView(emptyView)
        } else notifyDataSetChanged()
    }

}
