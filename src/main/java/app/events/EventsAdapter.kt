package app.events

import android.widget.ImageView
import app.resources.IdResources
import app.util2.PhotoImageLoader
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Event
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import typetoken.a0_2
import typetoken.i_2
import typetoken.w_2
import y3.b_2
import y3.d_2

class EventsAdapter : b_2<PaginationItem, d_2>(R.layout.events_nearby_single_card) {

    private val photoApi by i_2.a(App.appContext, a0_2.b(object : w_2<IPhotoApi>() {}), null)

    /**
     * Every item is cast to Event, so any other PaginationItem type in the list throws here.
     */
    override fun q(helper: d_2, it: PaginationItem) {
        val community = (it as Event).community
        helper.n(
            R.id.event_address,
            community.address?.title ?: ""
        )
        helper.n(
            R.id.event_title,
            community.title
        )

        // Both branches set the image, so a recycled row never keeps the photo from an earlier
        // item.
        if (community.photoId != null) {
            val requestManager = Glide.with(helper.itemView)
            val imgUrl = photoApi.getImageLink(community.photoId)
            PhotoImageLoader.loadGlideUrl(requestManager, imgUrl)
                .into(helper.itemView.findViewById<ImageView>(IdResources.eventPhoto))
        } else {
            Glide.with(helper.itemView)
                .load(R.drawable.img_organization_ph)
                .into(helper.itemView.findViewById<ImageView>(IdResources.eventPhoto))
        }

        // The logo uses the same rule as the photo: a placeholder when there is no logo id.
        if (community.logoId != null) {
            val requestManager = Glide.with(helper.itemView)
            val imgUrl = photoApi.getImageLink(community.logoId)
            PhotoImageLoader.loadGlideUrl(requestManager, imgUrl)
                .into(helper.itemView.findViewById<CircleImageView>(IdResources.eventLogo))
        } else {
            Glide.with(helper.itemView)
                .load(R.drawable.ic_organization_ph)
                .into(helper.itemView.findViewById<CircleImageView>(IdResources.eventLogo))
        }

        helper.n(
            R.id.event_members_count,
            community.membersCount.toString()
        )
    }
}
