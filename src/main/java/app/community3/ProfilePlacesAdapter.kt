/*
 * Binds each paginated item, taken as a CommunityWrapper, to a row showing the community's logo,
 * title, type and subscribe button. The photo API from the DI container turns a photo id into an
 * image link, and Glide loads that link into the round logo. Without a photo id, the placeholder
 * drawable is set instead. While the wrapper's isSubscribeLoading flag is set, the progress bar
 * shows and the subscribe button is hidden. Taps on that button are passed to the adapter's
 * child-click listener.
 */
package app.community3

import android.graphics.Color
import android.view.View
import app.resources.ResourceIds
import app.util2.loadGlideUrl
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.extensions.views.SubscribeUnsubscribeListButton
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.kodein.di.TypeReference
import org.kodein.di.generic.instance

class ProfilePlacesAdapter : BaseQuickAdapter<PaginationItem, BaseViewHolder>(R.layout.profile_place_line_with_subtitle) {

    // type token used to look up the photo API in the DI container
    class PhotoApiType : TypeReference<IPhotoApi>()

    /**
     * Resolved lazily from App.di on first access, so the container must hold an IPhotoApi binding
     * by the time the first row is bound.
     */
    private val photoApi: IPhotoApi by App.di.instance()

    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        /**
         * Every item must be a CommunityWrapper; any other PaginationItem fails this cast with a
         * ClassCastException.
         */
        val place = item as CommunityWrapper
        /**
         * res is the Glide target when a load was started, and null when the community or its
         * photo id is null; the null case selects the placeholder below.
         */
        val res = place.community?.photoId?.run {
            Glide.with(helper.itemView).loadGlideUrl(photoApi.getImageLink(this))
                .into(helper.itemView.findViewById<CircleImageView>(ResourceIds.placeLogo))
        }

        // no photo to load: show the placeholder logo
        if (res == null) {
            helper.setImageResource(R.id.place_logo,
                R.drawable.ic_place_ph)
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string that is neither a #RRGGBB
         * or #AARRGGBB value nor a known color name.
         */
        place.community?.bGColor?.run {
            (helper.itemView.findViewById<CircleImageView>(ResourceIds.placeLogo)).setCircleBackgroundColor(Color.parseColor(this))
        }
        place.community?.title?.run {
            helper.setText(R.id.place_title,
                this)
        }

        place.community?.placeType?.run {
            helper.setText(R.id.place_subtitle,
                this)
        }

        val community = place.community
        if (community != null) {
            helper.setVisible(R.id.subscribe_pb, place.isSubscribeLoading)

            helper.itemView.findViewById<SubscribeUnsubscribeListButton>(ResourceIds.subscribeListButton)
                .setupView(community)

            // This runs after setupView, so the loading state overrides whatever visibility
            // setupView leaves; INVISIBLE keeps the button's space in the row.
            if (place.isSubscribeLoading) {
                helper.itemView.findViewById<SubscribeUnsubscribeListButton>(ResourceIds.subscribeListButton).visibility = View.INVISIBLE
            }

            // Registers the button so that its taps reach the OnItemChildClickListener with this
            // row's position.
            helper.addOnClickListener(R.id.subscribe_list_btn)
        }
    }
}
