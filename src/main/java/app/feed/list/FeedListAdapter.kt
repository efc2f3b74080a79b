package app.feed.list

import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.extensions.views.ResizableImageView
import com.dorsatix.android.layers.feed.PostAuthorView
import com.dorsatix.android.medsestry.R
import app.resources.ResourceIds
import app.util2.PhotoImageLoader
import app.util2.TextViewUtils
import org.kodein.di.generic.instance
import y3.a_2
import y3.d_2

/**
 * Adapter for feed posts; every item it binds is cast to FeedPost, so any other PaginationItem
 * type would throw.
 */
class FeedListAdapter :
    a_2<PaginationItem, d_2>(emptyList()) {

    init {
        // Item type 1 is a post with an image, 0 a post without one
        B0(1, R.layout.feed_list_post_with_image)
        B0(0, R.layout.feed_list_post)
    }

    private val photoApi: IPhotoApi by App.kodein.instance()

    override fun q(helper: d_2, item: PaginationItem) {
        val post = item as FeedPost
        // Only image posts look up the image view, and their image must be non-null or the !!
        // throws.
        if (post.itemType == 1) {
            PhotoImageLoader.loadImageLink(
                Glide.with(helper.itemView),
                photoApi.getImageLink(post.image!!.id)
            ).into(helper.itemView.findViewById<ResizableImageView>(ResourceIds.postImage))
        }

        val view = helper.f<TextView>(R.id.post_body)
        TextViewUtils.setHtmlText(view, post.title)

        // The author view is filled from the whole post, for both item types.
        helper.itemView.findViewById<PostAuthorView>(ResourceIds.postAuthor).setupView(post)
    }


}
