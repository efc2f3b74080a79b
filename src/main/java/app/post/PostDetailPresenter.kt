/*
 * Drives the post detail screen: it loads one post by the id in savedArguments, loads communities
 * the user can repost to, deletes the post and reposts it. Each action launches a coroutine on the
 * main dispatcher tied to job, runs the feedApi call on the IO dispatcher, then branches on the
 * response type, with any unexpected type shown as UNKNOWN_ERROR. The post field is filled only by
 * a successful loadPost and is later read by repost for analytics. Delete and repost broadcast
 * POST_DELETED and POST_REPOSTED on EventBus, and POST_UPDATED is listed in eventTypes, with
 * onAction reloading the post.
 */
package app.post

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.feed.FeedPostResponse
import com.dorsatix.android.data.crabapi.feed.IFeedApi
import com.dorsatix.android.data.crabapi.feed.MyCommunitiesForRepostResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.Instance
import org.kodein.di.TT
import org.kodein.di.TypeReference

class PostDetailPresenter : AnalyticsFragment<PostDetailView>() {
    class FeedApiToken : TypeReference<IFeedApi>()

    private var post: FeedPost? = null

    /**
     * Resolved from App.kodein by the IFeedApi type captured in FeedApiToken.
     */
    private val feedApi: IFeedApi by App.kodein.Instance(TT(FeedApiToken()), null)

    override val eventTypes =
        arrayListOf(EventBus.EventAction.POST_UPDATED)

    override fun onAction() {
        loadPost()
    }

    /**
     * Becomes true only after a successful loadPost, and stays false while a load is pending or
     * after a load error.
     */
    val isDataLoaded get() = post != null

    fun loadPost() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showLoading()

        // POST_ID_EXTRA must be present in savedArguments; if it is missing, the !! throws inside
        // the coroutine and no view callback after showLoading runs.
        val response = withContext(Dispatchers.IO) { feedApi.getPost(savedArguments!!.getString("POST_ID_EXTRA")!!) }

        // Loading is hidden before the branch, so both success and error paths start with the
        // spinner cleared.
        view.hideLoading()
        when (response) {
            is FeedPostResponse -> {
                post = response.result
                view.showPost(response.result)

                // analytics start
                val postAuthorType = AUtil.getPostAuthorType(response.result)
                val postAuthorId = AUtil.getPostAuthorUID(response.result)
                // communityId stays null for posts with no community, and it is passed to the
                // analytics event as null.
                val communityId = response.result.community?.let { AUtil.getCommunityName(it)}
                // POST_OPEN_SOURCE_EXTRA is also required, and it is read only after a successful
                // load, so a missing value fails after the post is already shown.
                val postOpenSource = AUtil.getPostSource(savedArguments!!.getString("POST_OPEN_SOURCE_EXTRA")!!)

                AUtil.canEndPostRead = true

                Crabalytics.logEvent(Crabalytics.Event.post_open,
                        postAuthorType,
                        postAuthorId,
                        communityId,
                        postOpenSource)
                // analytics end
            }
            is ErrorResponse -> view.showLoadError(response.error)
            else -> view.showLoadError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun loadCommunitiesToRepost() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showCommunitiesLoading()

        val response = withContext(Dispatchers.IO) { feedApi.loadCommunitiesForRepost() }

        view.hideCommunitiesLoading()
        when (response) {
            is MyCommunitiesForRepostResponse -> view.showCommunities(response.result.items)
            is ErrorResponse -> view.showCommunitiesError(response.error)
            else -> view.showCommunitiesError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun deletePost() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showDeleteProgress()

        val response = withContext(Dispatchers.IO) { feedApi.deletePost(savedArguments!!.getString("POST_ID_EXTRA")!!) }

        // There is no delete-specific hide on the view, so this uses the same hideLoading as
        // loadPost.
        view.hideLoading()
        when (response) {
            is OkResponse -> {
                view.onDeleteSuccess()
                EventBus.instance.notifyAction(EventBus.EventAction.POST_DELETED)
            }
            is ErrorResponse -> view.showDeleteError(response.error)
            else -> view.showDeleteError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * communityType is used only for analytics, while communityId both picks the API call and
     * feeds the reposter id.
     */
    fun repost(postId: String, communityId: String?, communityType: Community.CommunityTypeCode?) = GlobalScope.launch(Dispatchers.Main + job) {
        view.showRepostProgress()

        val response = withContext(Dispatchers.IO) {
            // With a null communityId the plain repost is used; otherwise the post is reposted
            // into that community.
            if (communityId == null) {
                feedApi.repost(postId)
            } else {
                feedApi.repostToCommunity(postId, communityId)
            }
        }

        view.hideRepostProgress()
        when (response) {
            is OkResponse -> {
                view.onRepostSuccess()
                EventBus.instance.notifyAction(EventBus.EventAction.POST_REPOSTED)

                //analytics start
                val post: FeedPost = post ?: return@launch
                val postAuthorType = AUtil.getPostAuthorType(post)
                val postReposterType = AUtil.getPostReposterType(communityType)
                val postAuthorId = AUtil.getPostAuthorUID(post)
                // The reposter id comes from communityId and may therefore be null for a plain
                // repost.
                val postReposterId = AUtil.getPostReposterUID(communityId)
                Crabalytics.logEvent(Crabalytics.Event.post_repost,
                        postAuthorType,
                        postReposterType,
                        postAuthorId,
                        postReposterId)
                //analytics end
            }
            is ErrorResponse -> view.showRepostError(response.error)
            else -> view.showRepostError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }
}
