/*
 * Binds rows of the my-places list, one per CommunityWrapper. Each bind loads the community's logo
 * through the photo API or falls back to a placeholder drawable, tints the circle behind it and
 * fills in the title and place-type subtitle.
 */
package app.community2

import android.graphics.Color
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import app.resources.ResourceIds
import app.util2.loadGlideUrl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyPlacesAdapter : BaseQuickAdapter<PaginationItem, BaseViewHolder>(com.dorsatix.android.medsestry.R.layout.my_place_line_with_subtitle) {

    private val photoApi: IPhotoApi by App.di().instance()

    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // The unchecked cast throws ClassCastException for any other PaginationItem subtype, so
        // only CommunityWrapper items may be given to this adapter.
        with(item as CommunityWrapper) {
            // Rows are recycled, so the placeholder is set explicitly whenever the community or
            // its photoId is null; otherwise the previous row's logo would stay.
            community?.photoId?.let { placePhotoId ->
                Glide.with(helper.itemView)
                        .loadGlideUrl(photoApi.getImageLink(placePhotoId))
                        .into(helper.itemView.findViewById<CircleImageView>(ResourceIds.placeLogo))
            } ?: helper.setImageResource(R.id.place_logo, com.dorsatix.android.medsestry.R.drawable.ic_place_ph)

            // bGColor must be a colour string that Color.parseColor accepts, such as "#RRGGBB"; an
            // unparseable value throws during binding.
            community?.bGColor?.let { bgColor ->
                helper.itemView.findViewById<CircleImageView>(ResourceIds.placeLogo)
                    .setCircleBackgroundColor(Color.parseColor(bgColor))
            }

            // A null title or place type leaves the recycled view's text unchanged.
            community?.title?.let { helper.setText(R.id.place_title, it) }

            community?.placeType?.let { helper.setText(R.id.place_subtitle, it) }
        }
    }
}
