/*
 * Shows one feed post with its image, title, body and author, and lets the user delete, edit or
 * repost it from a toolbar popup menu. The fragment is the view side of a presenter pair. It hands
 * its arguments to the presenter before inflating, asks for a load only when nothing is loaded
 * yet, and otherwise renders whatever the presenter calls back with. The shown post is kept in a
 * field because the edit action and the repost dialog both need it after display. Loading,
 * deleting, reposting and fetching communities all reuse the same loading frame.
 */
package app.post

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.bumptech.glide.Glide
import app.feed.PostEditScreen
import app.imageviewer.FullImageViewer
import app.util2.showToast
import app.util2.showToastResource
import app.util2.loadGlideUrl
import app.util2.setHtmlText
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.feed.PostAuthorView
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.layers.toolbar.ToolbarOptionsButton
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_feed_post_detail.*
import org.kodein.di.generic.instance

class PostDetailFragment : AbsLoadingAndErrorFragment(), PostDetailView, PopupMenu.OnMenuItemClickListener {

    /**
     * Must be assigned before onCreateView runs, because that is where it is first used; an
     * unassigned lateinit throws on access.
     */
    lateinit var mPresenter: PostDetailPresenter

    private val photoApi: IPhotoApi by App.closestKodein.instance()

    private val prefs: IPrefs by App.closestKodein.instance()

    /**
     * Set only by showPost; showCommunities dereferences it with !!, so the repost list can only
     * be built after a post has been shown.
     */
    private var post: FeedPost? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments are passed to the presenter before the layout exists, so it knows which post
        // to load when onViewCreated asks.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_feed_post_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips the request when the presenter already holds data, so recreating the view does not
        // reload the post.
        if (!mPresenter.isDataLoaded) {
            mPresenter.loadPost()
        }
    }

    override fun onDeleteSuccess() {
        mPresenter.router.exit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The post_open timed event is ended only when AUtil.canEndPostRead allows it.
        if (AUtil.canEndPostRead) Crabalytics.logEndTimedEvent(Crabalytics.Event.post_open)
    }

    /* PostDetailView impl */

    override fun showLoading() {
        showLoadingFrame()
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }


    override fun showLoadError(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }

    override fun showPost(post: FeedPost) {
        // The presenter can call back after the fragment has lost its context; rendering then
        // stops here, before views or requireContext are touched.
        if (context == null) {
            return
        }

        this.post = post

        // item type 1: the post carries an image
        if (post.itemType == 1) {
            // The same image id builds the link for both the inline image and the full-screen
            // viewer opened on tap.
            Glide.with(post_image).loadGlideUrl(
                photoApi.getImageLink(post.getImage()!!.id)
            ).into(post_image)

            post_image.setOnClickListener {
                FullImageViewer(requireContext(), listOf(photoApi.getImageLink(post.getImage()!!.id)))
            }

        }

        // The title is HTML; converting it and taking toString leaves plain text for the toolbar.
        toolbar.setTitle(Html.fromHtml(post.getTitle()).toString())
        post_body.setHtmlText(post.getBody())
        post_author.setupView(post)

        toolbar_options.inflateMenu(R.menu.feed_post_detail_menu, this)

        // Delete appears only for the post's author, and edit only when that author's post also
        // has no parent; this code only ever turns items on.
        if (post.author.id == prefs.USER_ID) {
            if (post.parent == null) {
                toolbar_options.popupMenu.menu.findItem(R.id.edit_post).isVisible = true
            }
            toolbar_options.popupMenu.menu.findItem(R.id.delete_post).isVisible = true
        }
        // Repost is offered to every viewer, author or not.
        toolbar_options.popupMenu.menu.findItem(R.id.repost).isVisible = true
    }



    override fun showDeleteProgress() {
        showLoadingFrame(message = getString(R.string.deleting_post_loading))
    }

    override fun showDeleteError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun showRepostProgress() = showLoadingFrame()

    override fun hideRepostProgress() = hideLoadingAndErrorFrame()

    override fun showRepostError(error: ErrorResponse.Code) = showToast(error.message)

    override fun onRepostSuccess() = showToastResource(R.string.feed_post_created)

    override fun showCommunities(list: List<Community>) {
        // Each community becomes a target flagged as a community, carrying the current post id
        // plus the community's own id and type.
        val lists = list.map {
            val logoId = it.logoId
            val name = it.title
            val postId = post!!.id
            val id = it.id
            val type = it.communityType
            RepostTarget(
                true,
                logoId,
                name,
                postId,
                id,
                type
            )
        }.toMutableList()
        val user = prefs.user
        // The own-wall target goes in at index 0 with null community id and type; with two
        // communities and a stored user the dialog shows three rows, wall first.
        if (user != null) {
            lists.add(
                0, RepostTarget(
                    false,
                    user.avatarId,
                    getString(R.string.repost_to_my_wall),
                    post!!.id,
                    null,
                    null
                )
            )
        }

        val adapter = RepostListAdapter(lists)
        // If the context is gone by now, no dialog is shown.
        val dialog = MaterialDialog(context ?: return).customListAdapter(adapter)
        dialog.show()
        // The clicked position indexes the adapter data directly, and the target's ids go to the
        // presenter before the dialog closes.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position] as RepostTarget
            val postId = item.postId
            val communityId = item.communityId
            val communityType = item.communityType
            mPresenter.repost(postId, communityId, communityType)
            dialog.dismiss()
        }
    }

    override fun showCommunitiesError(error: ErrorResponse.Code) = showToast(error.message)

    override fun showCommunitiesLoading() = showLoadingFrame()

    override fun hideCommunitiesLoading() = hideLoadingAndErrorFrame()



    /**
     * Every click is reported as handled; edit does nothing when no post has been shown.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete_post -> {
                mPresenter.deletePost()
            }
            R.id.edit_post -> {
                mPresenter.router.navigateTo(PostEditScreen(post ?: return true))
            }
            R.id.repost -> {
                mPresenter.loadCommunitiesToRepost()
            }
        }
        return true
    }

}
