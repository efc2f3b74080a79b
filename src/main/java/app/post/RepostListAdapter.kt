package app.post

import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.medsestry.R
import app.util2.loadImageLink
import kotlinx.android.synthetic.main.repost_entry_line.view.logo
import org.kodein.di.Instance
import org.kodein.di.TT
import typetoken.TypeReference
import y3.b_2
import y3.d_2

class RepostListAdapter(data: MutableList<RepostTarget>) : b_2<RepostTarget, d_2>(R.layout.repost_entry_line, data) {
    class PhotoApiToken : TypeReference<IPhotoApi>()

    private val photoApi: IPhotoApi by App.kodein.Instance(TT(PhotoApiToken()), null)

    /**
     * A logo id takes priority; without one, communities get the place placeholder and everyone
     * else the user avatar.
     */
    override fun q(helper: d_2, item: RepostTarget) {

        if (item.logoId != null) {
            Glide
                    .with(helper.itemView.logo)
                    .loadImageLink(photoApi.getImageLink(item.logoId))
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
        /**
         * The title is bound on every call, whichever logo branch ran above, so a recycled row
         * never keeps an old title.
         */
        helper.n(com.yandex.mapkit.R.id.title, item.title)
    }
}
