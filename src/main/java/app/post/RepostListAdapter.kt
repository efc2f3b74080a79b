/*
 * Binds each RepostTarget row in repost_entry_line by setting its title and loading a logo with
 * Glide. The logo source is picked in order. A non-null logoId loads a remote image from the link
 * that photoApi builds. Without one, community targets get the place placeholder and all other
 * targets get the user avatar placeholder.
 */
package app.post

import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.medsestry.R
import app.util2.loadGlideUrl
import kotlinx.android.synthetic.main.repost_entry_line.view.logo
import org.kodein.di.Instance
import org.kodein.di.TT
import org.kodein.di.TypeReference
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RepostListAdapter(data: MutableList<RepostTarget>) : BaseQuickAdapter<RepostTarget, BaseViewHolder>(R.layout.repost_entry_line, data) {
    class PhotoApiToken : TypeReference<IPhotoApi>()

    /**
     * Resolved from App.kodein by the IPhotoApi type captured in PhotoApiToken, and used only to
     * turn a logoId into an image link.
     */
    private val photoApi: IPhotoApi by App.kodein.Instance(TT(PhotoApiToken()), null)

    /**
     * Every branch loads into the logo view, so a recycled row never keeps the previous item's
     * image.
     */
    override fun convert(helper: BaseViewHolder, item: RepostTarget) {

        if (item.logoId != null) {
            Glide
                    .with(helper.itemView.logo)
                    .loadGlideUrl(photoApi.getImageLink(item.logoId))
                    .into(helper.itemView.logo)
        } else if (item.isCommunity) {
            Glide
                    .with(helper.itemView.logo)
                    .load(R.drawable.ic_place_ph)
                    .into(helper.itemView.logo)
        } else {
            Glide
                    .with(helper.itemView.logo)
                    .load(R.drawable.ic_user_avatar_ph)
                    .into(helper.itemView.logo)
        }
        helper.setText(R.id.title, item.title)
    }
}
