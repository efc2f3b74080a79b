/*
 * Binds provider results into the rows of a paginated list and manages the list's empty state.
 * convert casts each PaginationItem to Provider and fills one row: logo and cover images through
 * Glide with links from photoApi, the title with the type appended, address, starting price, SLA,
 * tag line, rating, distance, sale-contract badge and an optional call button. Each optional field
 * has an explicit branch for the absent case, so a recycled row never keeps the previous
 * provider's image, text or click listener. setData swaps in a new list and installs an
 * EmptyProvidersView when that list is empty.
 */
package app.events.providers

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import app.ui.contacts.ContactListAdapter
import app.util2.PriceFormatter
import app.util2.loadGlideUrl
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.providers.CategoryTagsHeaderView
import com.dorsatix.android.layers.providers.EmptyProvidersView
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.element_provider.view.*
import org.kodein.di.generic.instance

class ProvidersAdapter(
    context: Context
) : BaseQuickAdapter<PaginationItem, BaseViewHolder>(R.layout.element_provider) {

    override fun convert(helper: BaseViewHolder, item: PaginationItem) = with(helper.itemView) {
        // Any item that is not a Provider throws ClassCastException here; the smart cast lets the
        // rest of the block use Provider members.
        item as Provider
        item.getLogo()?.let {
            helper.setVisible(R.id.provider_logo, true)
            Glide.with(helper.itemView)
                .loadGlideUrl(photoApi.getImageLink(item.getLogo()!!))
                .into(helper.itemView.provider_logo)
        } ?: run {
            // The placeholder replaces whatever logo a reused row still shows before the view is
            // hidden.
            helper.setImageResource(R.id.provider_logo, R.drawable.ic_provider_ph)
            helper.setVisible(R.id.provider_logo, false)
        }

        if (item.imageId != null) {
            Glide.with(helper.itemView)
                .loadGlideUrl(photoApi.getImageLink(item.imageId))
                .into(helper.itemView.provider_image)
        } else {
            helper.setImageResource(R.id.provider_image, R.drawable.img_organization_ph)
        }

        helper.setText(R.id.provider_title, item.title)
        helper.setText(R.id.provider_address, item.address?.title ?: "")
        helper.setText(R.id.provider_price_from,item.printablePriceFrom())
        // Appends the provider type after the title in a smaller, muted style
        item.providerType?.title?.let {
            // The spans below cover only ", type", from the title's length to the end: for title
            // "Clinic" and type "Dental" the text is "Clinic, dental" (14 chars) and the spans run
            // from index 6 to 14.
            val period = item.title + ", " + it.toLowerCase()
            val spannable = SpannableString(period)

            spannable.setSpan(
                RelativeSizeSpan(0.8f),
                item.title.length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.NORMAL),
                item.title.length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // When the provider has no type title, this block is skipped and providerType is
            // cleared below.
            val color = ContextCompat.getColor(providerType.context, R.color.providers_element_category)
            spannable.setSpan(
                ForegroundColorSpan(color),
                item.title.length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The else branch writes empty text, so a reused row drops the previous provider's
            // type.
            providerType.text = spannable
        } ?: run { providerType.text = "" }

        // The SLA label is shown only while getStringSLA returns non-null and is hidden otherwise.
        item.getStringSLA()?.let {
            helper.setVisible(R.id.sla, true)
            helper.setText(R.id.sla, item.getStringSLA())
        } ?: helper.setVisible(R.id.sla, false)

        // A null or empty tag line hides the container; otherwise its text goes into
        // provider_label and the container is shown.
        community_tag_line.visibility = if (item.community.tagLine.isNullOrEmpty()) View.GONE else {
            helper.setText(R.id.provider_label, item.community.tagLine.toString())
            View.VISIBLE
        }
        // A null rating hides the bar; otherwise the value is written to provider_rating first.
        providerRatingBar.visibility = item.rating?.let {
            helper.setRating(R.id.provider_rating, it)
            View.VISIBLE
        } ?: View.GONE
        item.distance?.let {
            helper.setVisible(R.id.distance_label, true)
            // The distance is formatted with the row's own context by
            // PriceFormatter.formatDistance.
            helper.setText(R.id.distance_label, PriceFormatter.formatDistance(helper.itemView.context, it))
        } ?: helper.setVisible(R.id.distance_label, false)

        vSaleContractBadge.setupView(item.saleContract)
        // The call button is shown only when the flavor allows it and the community has a phone contact
        call_btn.visibility =
            if (FlavorConfig.CALL_BTN_IN_PROVIDERS_LIST && item.community.contacts().any { it.type.code == Organization.Contact.Type.Code.PHONE }) {
                // The dialog lists all of the community's contacts through ContactListAdapter, not
                // only the phone ones that enabled the button.
                call_btn.setOnClickListener {
                    MaterialDialog(helper.itemView.context).apply {
                        customListAdapter(ContactListAdapter(context, item.community, item.community.contacts()))
                    }.show()
                }
                View.VISIBLE
            } else {
                // Clearing the listener keeps a reused row from opening the previous provider's
                // contacts.
                call_btn.setOnClickListener(null)
                View.GONE
            }
    }

    init {
        // mContext is the BaseQuickAdapter field; setting it in the constructor lets setData build
        // its empty view through mContext!!.
        mContext = context
    }

    /**
     * Resolved lazily from the Kodein container held by App; convert uses it for every image link.
     */
    private val photoApi: IPhotoApi by App.kodein.instance()

    /**
     * Returns the first header child that is a CategoryTagsHeaderView, or null when no such header
     * has been added.
     */
    fun getTagsHeaderView() = headerLayout.children.firstOrNull { it is CategoryTagsHeaderView } as? CategoryTagsHeaderView

    /**
     * Replaces the whole list; an empty list gets an empty view whose action is
     * onClearFilterClickListener, while a non-empty one removes all footer views.
     */
    fun setData(data: List<PaginationItem>, onClearFilterClickListener: View.OnClickListener) {
        super.setNewData(data)
        if (data.isEmpty()){
            setEmptyView(
                EmptyProvidersView(mContext!!).apply {
                    setupView(onClearFilterClickListener)
                }
            )
        } else {
            removeAllFooterView()
        }
    }

}
