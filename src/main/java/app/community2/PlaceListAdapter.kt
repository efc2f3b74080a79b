/*
 * Binds a Place to one element_place row: a background colour from the place type, then an image,
 * the title, a distance badge and the verified icon. The image comes from the first available
 * source: the place's own photo, then the type's icon, then a bundled placeholder. Remote images
 * go through the injected photo API to turn an id into a link, which Glide then loads into the
 * same image view.
 */
package app.community2

import android.graphics.Color
import android.widget.ImageView
import app.resources.ResourceIds
import app.util2.loadGlideUrl
import app.util2.PriceFormatter
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlaceListAdapter:
    BaseQuickAdapter<PaginationItem, BaseViewHolder>(R.layout.element_place) {

    private val photoApi: IPhotoApi by App.kodein.instance()

    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // Items arrive as PaginationItem, so every item is assumed to be a Place; anything else
        // throws here.
        val place = item as Place

        val color = place.type?.backgroundColor
        // With no colour the background is 0, which is fully transparent; a string
        // Color.parseColor cannot read throws IllegalArgumentException.
        val colorParsed = if (color != null) Color.parseColor(color) else 0
        helper.itemView.findViewById<ImageView>(ResourceIds.place_image).setBackgroundColor(colorParsed)

        when {
            place.photoId != null -> {
                // Photos are cropped to fill the view, while icons and the placeholder below use
                // CENTER_INSIDE so they keep their whole shape inside the coloured background.
                helper.itemView.findViewById<ImageView>(ResourceIds.place_image).scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(helper.itemView).loadGlideUrl(
                    photoApi.getImageLink(place.photoId)
                ).into(
                    helper.itemView.findViewById<ImageView>(ResourceIds.place_image)

                )
            }
            place.type?.iconId != null -> {
                helper.itemView.findViewById<ImageView>(ResourceIds.place_image).scaleType = ImageView.ScaleType.CENTER_INSIDE
                Glide.with(helper.itemView).loadGlideUrl(
                    photoApi.getImageLink(place.type!!.iconId!!)
                ).into(
                    helper.itemView.findViewById<ImageView>(ResourceIds.place_image)

                )
            }
            else -> {
                // The scale type is set on every branch because recycled rows keep the value left
                // by an earlier bind.
                helper.itemView.findViewById<ImageView>(ResourceIds.place_image).scaleType = ImageView.ScaleType.CENTER_INSIDE
                helper.setImageResource(
                    R.id
                        .place_image, R.drawable.ic_place_ph)
            }
        }
        helper.setText(R.id.title_label, place.title)
        val distance = place.distance
        // When the distance is absent, the badge text is cleared.
        if (distance != null) {
            // The distance is converted to Float before formatting, so large or fractional values
            // may lose precision.
            helper.setText(R.id.badge, PriceFormatter.formatDistance(
                helper.itemView.context,
                distance.toFloat())
            )
        } else {
            helper.setText(R.id.badge, "")
        }
        // The verified icon's visibility is set on every bind, so a recycled row never keeps the
        // state from an earlier place.
        helper.setVisible(R.id.verified_icon, place.community.isVerified())
    }
}
