/*
 * Renders the author row of a feed post and routes taps to the matching community or profile
 * screen. After construction, setupView must be called with a FeedPost. It fills the avatar, name,
 * date and optional repost line, and attaches click listeners whose lambdas capture that post. For
 * a repost, the avatar, name and date come from the parent post, while the repost line names the
 * reposting author. Navigation goes through the Router injected from App.kodein, in five private
 * open helpers.
 */
package com.dorsatix.android.layers.feed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.medsestry.R
import app.community.navigation.CommunityRoute
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import profile.ProfileOpenRequest
import ru.terrakok.cicerone.Router
import app.util2.dpToPx
import app.util2.PriceFormatter
import app.util2.loadGlideUrl

class PostAuthorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Both are Kodein delegates, resolved on first use rather than at construction, so the lookup
     * happens when setupView loads an avatar or a listener fires.
     */
    private val photoApi by App.kodein.instance<IPhotoApi>()
    private val mRouter by App.kodein.instance<Router>()

    init {
        // Wrap-content in both directions so the row takes the size of the inflated layout.
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        val inflater = LayoutInflater.from(context)
        // Inflating with this view as root attaches the layout's views as children, which every
        // findViewById lookup below depends on.
        inflater.inflate(R.layout.feed_post_author_line, this)
    }

    fun setupView(post: FeedPost) {
        val authorImageLayoutParams = findViewById<CircleImageView>(R.id.author_image).layoutParams as LayoutParams
        // Zero is the repost margin. The non-repost branch sets 8dp again, so each call resets the
        // margin whatever kind of post the view showed before.
        authorImageLayoutParams.topMargin = 0
        val attrs = intArrayOf(R.attr.selectableItemBackground)
        // Resolves the theme's selectableItemBackground to a drawable id so the whole row shows
        // touch feedback. The id is 0 if the theme lacks it, and the TypedArray is recycled once
        // read.
        val typedArray = context.obtainStyledAttributes(attrs)
        val backgroundResource = typedArray.getResourceId(0, 0)
        setBackgroundResource(backgroundResource)
        typedArray.recycle()
        isClickable = true
        isFocusable = true

        // A non-null parent marks a repost. The avatar, name and date describe the parent, while
        // the repost line carries the reposting author and the repost's own date.
        if (post.parent != null) {
            findViewById<TextView>(R.id.repost_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.repost_text).text =
                String.format(
                    context.getString(R.string.repost_from),
                    post.getAuthorName(),
                    PriceFormatter.formatRelativeTime(post.getDate())
                )
            // Tapping the repost line opens the reposting post's community or author. A tap
            // elsewhere on the row opens the parent's, as set below.
            findViewById<TextView>(R.id.repost_text).setOnClickListener { openAuthorOrCommunity(post, it) }
            // Avatar priority is the author image id, then a place placeholder if the post belongs
            // to a community, else a user placeholder.
            if (post.parent!!.getAuthorImageId() != null) {
                Glide.with(findViewById<CircleImageView>(R.id.author_image))
                    .loadGlideUrl(photoApi.getImageLink(post.parent!!.getAuthorImageId()!!))
                    .into(findViewById(R.id.author_image))
            } else if (post.parent!!.community != null) {
                Glide.with(findViewById<CircleImageView>(R.id.author_image))
                    .load(R.drawable.ic_place_ph)
                    .into(findViewById(R.id.author_image))
            } else {
                Glide.with(findViewById<CircleImageView>(R.id.author_image))
                    .load(R.drawable.ic_user_avatar_ph)
                    .into(findViewById(R.id.author_image))
            }
            // The parent's date goes here, while the repost line above uses the repost's date.
            findViewById<TextView>(R.id.post_date).text =
                PriceFormatter.formatRelativeTime(post.parent!!.getDate())
        } else {
            findViewById<TextView>(R.id.repost_text).visibility = View.GONE
            val authorImageLayoutParams = findViewById<CircleImageView>(R.id.author_image).layoutParams as LayoutParams
            authorImageLayoutParams.topMargin = context.dpToPx(8)
            if (post.getAuthorImageId() != null) {
                Glide.with(findViewById<CircleImageView>(R.id.author_image))
                    .loadGlideUrl(photoApi.getImageLink(post.getAuthorImageId()!!))
                    .into(findViewById(R.id.author_image))
            } else if (post.community != null) {
                Glide.with(findViewById<CircleImageView>(R.id.author_image))
                    .load(R.drawable.ic_place_ph)
                    .into(findViewById(R.id.author_image))
            } else {
                Glide.with(findViewById<CircleImageView>(R.id.author_image))
                    .load(R.drawable.ic_user_avatar_ph)
                    .into(findViewById(R.id.author_image))
            }
            findViewById<TextView>(R.id.post_date).text =
                PriceFormatter.formatRelativeTime(post.getDate())
        }

        // Name and row click follow a fixed priority: parent community, parent author, own
        // community, own author. The avatar uses a different order, so a community post whose
        // author has an image id shows that author's photo beside the community title.
        if (post.parent?.community != null) {
            findViewById<TextView>(R.id.author_name).text = post.parent!!.community!!.title
            this.setOnClickListener { openParentCommunity(post, it) }
        } else if (post.parent != null) {
            findViewById<TextView>(R.id.author_name).text = post.parent!!.author.getFullName()
            this.setOnClickListener { openParentAuthor(post, it) }
        } else if (post.community != null) {
            findViewById<TextView>(R.id.author_name).text = post.community!!.title
            this.setOnClickListener { openCommunity(post, it) }
        } else {
            findViewById<TextView>(R.id.author_name).text = post.author.getFullName()
            this.setOnClickListener { openAuthor(post, it) }
        }
    }

    private fun openAuthorOrCommunity(
        post: FeedPost,
        @Suppress("UNUSED_PARAMETER") it: View
    ) {
        // The View argument only matches the listener signature; the target is chosen from the
        // post alone.
        if (post.community != null) {
            mRouter.navigateTo(
                CommunityRoute(
                    communityId = post.community!!.id,
                    communityType = post.community!!.communityType,
                    title = post.community!!.title
                )
            )
        } else {
            mRouter.navigateTo(ProfileOpenRequest(post.author.id))
        }
    }

    private fun openParentCommunity(
        post: FeedPost,
        @Suppress("UNUSED_PARAMETER") it: View
    ) {
        // The !! chains hold because this helper is bound only in the branch where
        // post.parent?.community is non-null. openCommunity relies on the same check for
        // post.community.
        mRouter.navigateTo(CommunityRoute(post.parent!!.community!!.id, communityType = post.parent!!.community!!.communityType, title = post.parent!!.community!!.title))
    }

    private fun openParentAuthor(
        post: FeedPost,
        @Suppress("UNUSED_PARAMETER") it: View
    ) {
        mRouter.navigateTo(ProfileOpenRequest(post.parent!!.author.id))
    }

    private fun openCommunity(
        post: FeedPost,
        @Suppress("UNUSED_PARAMETER") it: View
    ) {
        mRouter.navigateTo(CommunityRoute(post.community!!.id, communityType = post.community!!.communityType, title = post.community!!.title))
    }

    private fun openAuthor(
        post: FeedPost,
        @Suppress("UNUSED_PARAMETER") it: View
    ) {
        mRouter.navigateTo(ProfileOpenRequest(post.author.id))
    }

}
