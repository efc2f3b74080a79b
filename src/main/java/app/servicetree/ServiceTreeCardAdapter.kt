/*
 * Binds service levels into cards: group items (type 0) show only the title, and service items
 * (type 1) also show a background icon, a formatted price and an SLA line led by a lead-time
 * drawable. After binding, the last item of an odd-sized list is taken out of the adapter data.
 * Its card view is then reattached as a full-width footer, which reports clicks to the given
 * FooterClickListener.
 */
package app.servicetree

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.medsestry.R
import app.resources.ResourceIds
import app.util2.dpToPx
import app.util2.loadGlideUrl
import app.util2.PriceFormatter
import com.chad.library.adapter.base.BaseViewHolder
import org.kodein.di.generic.instance
import org.kodein.di.TypeReference

class ServiceTreeCardAdapter(recycler: RecyclerView,
                             private val onFooterClickListener: FooterClickListener)
    : ServiceTreeBaseAdapter(recycler) {

    private val photoApi: IPhotoApi by App.kodein.instance()


    /**
     * Items per row for the odd-tail check; with 2, a list of 5 leaves its fifth card alone.
     */
    private var pageSize = 2

    init {
        mContext = recycler.context
        this.addItemType(0, R.layout.service_level_group_card)
        this.addItemType(1, R.layout.service_level_card)
    }

    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        item as ServiceLevel

        helper.setText(
                R.id.service_name,
                item.title
        )

        when(item.itemType) {
            1 -> {

                val cost = PriceFormatter.formatPrice(
                        item.currencyShortTitle,
                        item.getServicePrice(false),
                        item.pricePromo,
                        item.priceFixed ?: true
                )

                // With no iconId the background is cleared so a recycled view shows no old icon.
                if (item.iconId != null) {
                    Glide.with(
                                    helper.itemView
                            ).loadGlideUrl(
                            photoApi.getImageLink(item.iconId)
                    ).centerCrop().into(
                            helper.getView<ImageView>(R.id.ivBackground)
                    )
                } else {
                    // Cancels any pending load into this recycled view before emptying it, so a
                    // late result cannot repaint an old icon.
                    Glide.with(helper.itemView).clear(helper.getView<ImageView>(R.id.ivBackground))
                    helper.getView<ImageView>(R.id.ivBackground).setImageDrawable(null)
                }

                helper.setText(
                        R.id.price_label,
                        cost
                )

                val slaTime = item.formattedSLA ?: ""
                // The span covers the first three spaces and the fourth separates icon from text;
                // a null SLA leaves just the icon.
                val slaTimeProcessed = SpannableString("    $slaTime")
                val slaImage = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_lead_time_wrapped
                )
                // ImageSpan draws within the drawable's bounds, so they must be set; the !! throws
                // if the drawable is missing.
                slaImage!!.setBounds(
                        0,
                        0,
                        slaImage.intrinsicWidth,
                        slaImage.intrinsicHeight
                )
                val imageSpan1 = ImageSpan(slaImage, ImageSpan.ALIGN_BASELINE)
                slaTimeProcessed.setSpan(
                        imageSpan1,
                        0,
                        3,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                helper.setText(
                        R.id.service_sla_time,
                        slaTimeProcessed
                )
            }
        }

        // lastIndexOf compares by equality, so among equal duplicates only the last one can
        // qualify.
        val currentIndex = data.lastIndexOf(item)
        val lastIndex = data.lastIndex

        // A last card left alone in its row is moved into a full-width footer
        if (lastIndex == currentIndex && (data.size % pageSize) == 1) {
            // Posted so the data is not changed during this bind. The removal makes the list even,
            // e.g. 5 items become 4, so the new last card does not repeat this.
            helper.itemView.post {
                remove(currentIndex)

                val cardView = helper.itemView.findViewById<CardView>(ResourceIds.service_card)
                cardView.setOnClickListener {
                    onFooterClickListener.onServiceClick(item)
                }

                val parentView = cardView.parent as? ViewGroup
                parentView?.apply {
                    this.removeView(cardView)
                }

                // Throws if the params carry no margins; the width is the RecyclerView's width
                // less 25dp, with 14dp side margins.
                val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
                params.marginStart = mContext.dpToPx(14)
                params.marginEnd = mContext.dpToPx(14)
                params.width = recyclerView.width -
                        mContext.dpToPx(25)

                addFooterView(cardView)
            }
        }
    }


    class PhotoApiTypeToken: TypeReference<IPhotoApi>()

    /**
     * Receives clicks on the footer card, which is no longer in the adapter data and so has no
     * item position.
     */
    interface FooterClickListener {
        fun onServiceClick(serviceLevel: ServiceLevel)
    }

    companion object
}
