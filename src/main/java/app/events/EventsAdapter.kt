/*
 * Binds each paginated item as an event card: the item is cast to Event, and its community
 * supplies the address, title, member count, a cover photo and a round logo. The photo and logo
 * ids are turned into URLs through the injected photo API and loaded with Glide. When an id is
 * null, a bundled placeholder drawable is loaded into that view instead.
 */
package app.events

import android.widget.ImageView
import app.resources.IdResources
import app.util2.loadGlideUrl
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Event
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EventsAdapter : BaseQuickAdapter<PaginationItem, BaseViewHolder>(R.layout.events_nearby_single_card) {

    /**
     * Resolved lazily from the app's Kodein container, so the lookup happens on first use rather
     * than at construction.
     */
    private val photoApi by App.kodein.instance<IPhotoApi>()

    override fun convert(helper: BaseViewHolder, it: PaginationItem) {
        // Every item handed to this adapter must be an Event; any other PaginationItem fails this
        // cast.
        val community = (it as Event).community
        helper.setText(
            R.id.event_address,
            community.address?.title ?: ""
        )
        helper.setText(
            R.id.event_title,
            community.title
        )

        // Each image branch loads something into the same view, so a recycled card is always given
        // a new image and does not keep the previous item's picture.
        if (community.photoId != null) {
            val requestManager = Glide.with(helper.itemView)
            val imgUrl = photoApi.getImageLink(community.photoId)
            requestManager.loadGlideUrl(imgUrl)
                .into(helper.itemView.findViewById<ImageView>(IdResources.eventPhoto))
        } else {
            Glide.with(helper.itemView)
                .load(R.drawable.img_organization_ph)
                .into(helper.itemView.findViewById<ImageView>(IdResources.eventPhoto))
        }

        if (community.logoId != null) {
            val requestManager = Glide.with(helper.itemView)
            val imgUrl = photoApi.getImageLink(community.logoId)
            requestManager.loadGlideUrl(imgUrl)
                .into(helper.itemView.findViewById<CircleImageView>(IdResources.eventLogo))
        } else {
            Glide.with(helper.itemView)
                .load(R.drawable.ic_organization_ph)
                .into(helper.itemView.findViewById<CircleImageView>(IdResources.eventLogo))
        }

        helper.setText(
            R.id.event_members_count,
            community.membersCount.toString()
        )
    }
}
