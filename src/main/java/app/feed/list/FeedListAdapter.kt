/*
 * Binds feed posts into a list that has two row layouts, picked per item by its itemType as
 * registered in init. Each row gets an optional image, an HTML body and an author block, with
 * images fetched by Glide from links built by the photo API.
 */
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
import app.util2.loadGlideUrl
import app.util2.setHtmlText
import org.kodein.di.generic.instance
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeedListAdapter :
    BaseMultiItemQuickAdapter<PaginationItem, BaseViewHolder>(emptyList()) {

    init {
        // Item type 1 is a post with an image, 0 a post without one
        addItemType(1, R.layout.feed_list_post_with_image)
        addItemType(0, R.layout.feed_list_post)
    }

    private val photoApi: IPhotoApi by App.kodein.instance()

    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // Every item must be a FeedPost, because the cast throws for any other PaginationItem.
        val post = item as FeedPost
        if (post.itemType == 1) {
            // Only image rows load a picture, and for them getImage() must not be null or the !!
            // throws.
            Glide.with(helper.itemView).loadGlideUrl(
                photoApi.getImageLink(post.getImage()!!.id)
            ).into(helper.itemView.findViewById<ResizableImageView>(ResourceIds.postImage))
        }

        val view = helper.getView<TextView>(R.id.post_body)
        view.setHtmlText(post.getTitle())

        // The author view is filled from the post itself on every bind.
        helper.itemView.findViewById<PostAuthorView>(ResourceIds.postAuthor).setupView(post)
    }


}
