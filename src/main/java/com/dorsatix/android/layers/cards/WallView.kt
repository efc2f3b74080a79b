/*
 * Previews the latest posts of a community or a user profile and links to the full wall. setupView
 * accepts either model and may hide the card instead of filling it. Otherwise it adds an optional
 * create-post row, one line per post and a footer under the header. Clicks go through the
 * companion helpers, which navigate with a Router taken from App.kodein. Finally the post lines
 * are handed to a PostViewTracker on the nearest enclosing NestedScrollView.
 */
package com.dorsatix.android.layers.cards

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.extensions.views.ResizableImageView
import com.dorsatix.android.layers.feed.PostAuthorView
import com.dorsatix.android.medsestry.R
import app.feed.list.FeedListPresenter
import org.kodein.di.generic.instance
import app.feed.analytics.PostOwner
import app.resources.ResourceIds
import app.feed.CreatePostScreen
import app.feed.PostScreen
import app.feed.WallScreen
import app.feed2.PostViewTracker
import app.util2.showAuthErrorSnackbar
import app.util2.loadGlideUrl
import app.util2.setHtmlText
import ru.terrakok.cicerone.Router

class WallView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : HeaderCardView(context, attrs, defStyleAttr) {

  /**
   * Both are resolved lazily from App.kodein on first use; prefs supplies the login flag and the
   * current user's id.
   */
  private val photoApi by App.kodein.instance<IPhotoApi>()
  private val prefs by App.kodein.instance<IPrefs>()

  init {
    findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.posts)
  }

  companion object {

    /**
     * Opens post creation for the community when one is given, otherwise for the profile, which
     * the !! requires to be non-null; a logged-out user gets a snackbar instead.
     */
    private fun openWall(wall: WallView, item: Community?, profile: Profile?, it: View) {
      if (!wall.prefs.IS_LOGGED_IN) {
        wall.showAuthErrorSnackbar()
        return
      }
      val router by App.kodein.instance<Router>()
      if (item != null) {
        router.navigateTo(
          CreatePostScreen(
            FeedListPresenter.FeedType.COMMUNITY_WALL, item.id
          )
        )
      } else {
        router.navigateTo(
          CreatePostScreen(
            FeedListPresenter.FeedType.USER_WALL, profile!!.id
          )
        )
      }
    }

    private fun openPost(post: FeedPost, it: View) {
      val router by App.kodein.instance<Router>()
      router.navigateTo(PostScreen(post.id, PostScreen.OpenSource.direct))
    }

    /**
     * The PostOwner differs by model: a community gets no user id and its own admin flag, while a
     * profile gets no community id and an owner flag that is true only when its id equals the
     * stored USER_ID.
     */
    private fun openWallFromFooter(item: Community?, profile: Profile?, wall: WallView, it: View) {
      val router by App.kodein.instance<Router>()
      if (item != null) {
        router.navigateTo(
          WallScreen(
            FeedListPresenter.FeedType.COMMUNITY_WALL,
            item.id,
            PostOwner(null, item.logoId, item.title, item.id, item.isAdmin)
          )
        )
      } else {
        router.navigateTo(
          WallScreen(
            FeedListPresenter.FeedType.USER_WALL,
              profile!!.id,
            PostOwner(
              profile.id,
              profile.avatarId,
              profile.getFullName(),
              null,
              profile.id == wall.prefs.USER_ID
            )
          )
        )
      }
    }
  }


  @SuppressLint("SetTextI18n")
  override fun setupView(any: Any) {
    super.setupView(any)
    setIcon(R.drawable.ic_wall_on_light)
    // The safe casts let one card serve both model types; later code treats profile as non-null
    // whenever community is null.
    val community = any as? Community
    val profile = any as? Profile
    // Service communities stay hidden until the viewer's membership is CONFIRMED.
    if (community != null &&
      community.isServiceCommunity() &&
        community.memberStatus != Community.MemberStatus.CONFIRMED) {
      visibility = View.GONE
      return
    }
    // A community with a null or empty post list is hidden unless the viewer is its admin, so
    // admins still get the create-post row.
    if (
        (community != null && (community.lastPosts == null || community.lastPosts.isEmpty()))
        && (community == null || !community.isAdmin)
        ) {
      visibility = View.GONE
      return
    }
    // Profiles have no such exception: with no posts the card is hidden even for the profile's
    // owner.
    if (profile != null && (profile.lastPosts == null || profile.lastPosts.isEmpty())) {
      visibility = View.GONE
      return
    }
    val list: MutableList<View> = ArrayList()
    // The create-post row is shown to community admins and for a profile whose non-null id equals
    // the logged-in USER_ID.
    if (community != null && community.isAdmin ||
        profile != null && profile.id != null && profile.id == prefs.USER_ID) {
      val addNewsHeader = LayoutInflater.from(context)
          .inflate(R.layout.community_lastnews_card_head, this, false)
      addNewsHeader
          .setOnClickListener { v: View ->
          openWall(this, community, profile, v)
          }
      val container = findViewById<LinearLayout>(ResourceIds.content_container)
      container.addView(addNewsHeader)
    }
    val lastPosts = if (community != null) {
        community.lastPosts
    } else {
        profile!!.lastPosts
    }
    if (lastPosts != null) {
      for (post in lastPosts) {
        val postView = LayoutInflater.from(context).inflate(
            R.layout.community_lastnews_card_line,
            findViewById<LinearLayout>(ResourceIds.content_container),
            false
        )
        // Only posts with itemType 1 load an image, and the !! requires them to carry one; every
        // other post hides the image view.
        if (post.itemType == 1) {
          Glide.with(
                  postView.findViewById<ResizableImageView>(
                      ResourceIds.post_image
                  )
              ).loadGlideUrl(
              photoApi.getImageLink(post.getImage()!!.id)
          ).into(postView.findViewById<ResizableImageView>(
              ResourceIds.post_image))
        } else {
          postView.findViewById<ResizableImageView>(ResourceIds.post_image).visibility = View.GONE
        }
        postView.findViewById<TextView>(ResourceIds.post_body).setHtmlText(post.getTitle())
        postView.findViewById<PostAuthorView>(ResourceIds.post_author).setupView(post)
        postView.tag = post
        postView.setOnClickListener { v: View ->
            openPost(post, v)
        }
        val container = findViewById<LinearLayout>(ResourceIds.content_container)
        container.addView(postView)
        // Only post lines go into list, so the tracker never sees the create-post row or the
        // footer.
        list.add(postView)
      }
    }
    // The footer is added in every case that reaches here, even when lastPosts is null.
    var viewToNewsButton =
        LayoutInflater.from(context).inflate(R.layout.community_lastnews_card_footer, this, false)
    viewToNewsButton.setOnClickListener { v: View ->
        openWallFromFooter(community, profile, this, v)
    }
    val container = findViewById<LinearLayout>(ResourceIds.content_container)
    container.addView(viewToNewsButton)
    // hand the post views to a tracker on the nearest enclosing scroll view
    var parent = this.parent
    while (parent != null) {
      if (parent is NestedScrollView) {
        parent.setOnScrollChangeListener(PostViewTracker(list))
        parent = null
      } else {
        parent = parent.getParent()
      }
    }
  }
}
