/*
 * Binds provider rows for the recycler, picking one of two row layouts by each item's type. Every
 * row gets a title and either a logo loaded through Glide from a link built by the photo API, or a
 * placeholder drawable. Rows of type 1 also get a category subtitle.
 */
package app.pagination

import android.content.Context
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.service_providers_line.view.*
import org.kodein.di.generic.instance
import app.util2.loadGlideUrl

class ProvidersAdapter(context: Context) :
        BaseMultiItemQuickAdapter<PaginationItem, BaseViewHolder>(emptyList()) {


    private val photoApi by App.kodein.instance<IPhotoApi>()

    init {
        this.mContext = context
        // Type 0 uses the plain row, type 1 the row with a subtitle; convert relies on the same
        // numbers.
        addItemType(0, R.layout.service_providers_line)
        addItemType(1, R.layout.service_providers_line_with_subtitle)
    }


    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // Throws ClassCastException for any PaginationItem that is not a Provider.
        val provider = item as Provider

        helper.setText(R.id.provider_title, provider.title)

        // getLogo is read twice, so the second call must also be non-null for the !! below.
        if (provider.getLogo() != null) {
            Glide.with(helper.itemView.provider_image).loadGlideUrl(
                    this.photoApi.getImageLink(provider.getLogo()!!))
                    .into(helper.itemView.provider_image)
        } else {
            // Setting the placeholder explicitly clears any image left from a recycled row.
            helper.setImageResource(R.id.provider_image, R.drawable.ic_provider_ph)
        }

        // items of type 1 show the provider category as a subtitle
        if (provider.getItemType() == 1) {
            // A null providerType sets null text.
            helper.setText(R.id.provider_category, provider.providerType?.title)
        }

    }

}
