/*
 * Binds Community items into BaseQuickAdapter rows: the title, the address on one layout, cover
 * and logo images through Glide, the member count and a date badge. Image links come from an
 * IPhotoApi resolved from the Kodein container, and bundled placeholders are used when an id is
 * null.
 */
package app.community

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.extensions.views.EventDateIntervalBadgeView
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import app.util2.loadGlideUrl
import com.dorsatix.android.App
import org.kodein.di.generic.instance

class CommunityAdapter (private val layoutRes: Int, data: MutableList<Community>) : BaseQuickAdapter<Community, BaseViewHolder>(
    layoutRes, data) {
    /**
     * Resolved lazily from App.kodein on first access, so the container must be set up before the
     * first row binds.
     */
    private val photoApi by App.kodein.instance<IPhotoApi>()
    override fun convert(helper: BaseViewHolder, item: Community) {
        // Only the nearby single-card layout fills an address view here, and a missing address
        // shows as an empty string.
        if (layoutRes == R.layout.events_nearby_single_card) {
            helper.setText(R.id.event_address, item.address?.title ?: "")
        }
        helper.setText(R.id.event_title, item.title)
        // Both branches load into ivCover, so a recycled row never keeps the previous item's
        // cover; the logo below follows the same rule.
        if (item.photoId != null){
            Glide.with(helper.itemView)
                    .loadGlideUrl(photoApi.getImageLink(item.photoId))
                    .into(helper.itemView.findViewById<ImageView>(R.id.ivCover))
        } else {
            Glide.with(helper.itemView)
                    .load(R.drawable.img_organization_ph)
                    .into(helper.itemView.findViewById<ImageView>(R.id.ivCover))
        }
        if (item.logoId != null){
            Glide.with(helper.itemView)
                    .loadGlideUrl(photoApi.getImageLink(item.logoId))
                    .into(helper.itemView.findViewById<CircleImageView>(R.id.ivLogo))
        } else {
            Glide.with(helper.itemView)
                    .load(R.drawable.ic_organization_ph)
                    .into(helper.itemView.findViewById<CircleImageView>(R.id.ivLogo))
        }
        helper.setText(R.id.event_members_count, item.membersCount.toString())
        helper.getView<EventDateIntervalBadgeView>(R.id.event_date_interval_badge).setupView(item)
    }
}
