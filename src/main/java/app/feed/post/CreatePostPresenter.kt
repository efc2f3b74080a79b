/*
 * Backs a form that creates or edits a feed post and uploads an image for it, reporting each step
 * to a CreatePostView. Each action launches a coroutine on the main thread tied to job, runs the
 * network call on the IO dispatcher, then hides its progress indicator and maps the response to a
 * success or error callback. Post targets and the edited post's id are read from savedArguments,
 * so the screen must be opened with the matching extras.
 */
package app.feed.post

import app.feed.list.FeedListPresenter
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.feed.IFeedApi
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.photo.ImageUploadedResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class CreatePostPresenter : AnalyticsFragment<CreatePostView>() {

    /**
     * These three collaborators are delegated to the App.kodein container rather than passed in.
     */
    private val photoApi: IPhotoApi by App.kodein.instance<IPhotoApi>()
    private val feedApi: IFeedApi by App.kodein.instance<IFeedApi>()
    private val prefs: IPrefs by App.kodein.instance<IPrefs>()

    fun updatePost(body: String, title: String?, closed: Boolean) = GlobalScope.launch(Dispatchers.Main + job) {
        view().showUpdateProgress()
        val response = withContext(Dispatchers.IO) {
            // The edited post's id is parsed from FeedPost JSON stored under JSON_MODEL_EXTRA; the
            // !! throws if no arguments were saved.
            val postId = Gson().fromJson(savedArguments!!.getString("JSON_MODEL_EXTRA"), FeedPost::class.java).id
            return@withContext feedApi.updatePost(postId, body, title, closed)
        }
        // Progress is hidden before branching, so every outcome clears it.
        view().hideUpdateProgress()
        when (response) {
            is OkResponse -> {
                view().onPostUpdated()
                // The event is broadcast only on success.
                EventBus.instance.notifyAction(EventBus.EventAction.POST_UPDATED)
            }
            is ErrorResponse -> view().showUpdateError(response.error)
            else -> view().showUpdateError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun uploadImage(file: File?) = GlobalScope.launch(Dispatchers.Main + job) {
        // A null file returns before any progress is shown, so the view gets no callback at all.
        if (file == null) return@launch
        view().showUploadProgress()
        val response = withContext(Dispatchers.IO) {
            return@withContext photoApi.uploadImage(file)
        }
        view().hideUploadProgress()
        // Any response that is neither an upload result nor an ErrorResponse is reported as
        // UNKNOWN_ERROR.
        when (response) {
            is ImageUploadedResponse -> view().onImageUploaded(response.result.id)
            is ErrorResponse -> view().showUploadError(response.error)
            else -> view().showUploadError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Only hides the form; it does not touch any job already launched.
     */
    fun dismiss() {
        view().hideForm()
    }

    fun createPost(body: String, title: String?, closed: Boolean) = GlobalScope.launch(Dispatchers.Main + job) {
        view().showCreateProgress()
        val response = withContext(Dispatchers.IO) {
            // The target wall depends on the feed the screen was opened from
            val wallType = FeedListPresenter.FeedType.valueOf(savedArguments!!.getString("FEED_TYPE_EXTRA")!!)
            // With no else branch, these four branches cover every FeedType; for example,
            // FEED_TYPE_EXTRA holding COMMUNITY_NEWS calls createCommunityNews with
            // COMMUNITY_ID_EXTRA.
            return@withContext when (wallType) {
                FeedListPresenter.FeedType.FEED -> {
                    // Without a stored USER_ID this returns AUTH_ERROR without making any network
                    // call.
                    val userId = prefs.USER_ID ?: return@withContext ErrorResponse(ErrorResponse.Code.AUTH_ERROR)
                    feedApi.createUserPost(userId, body, title, closed)
                }
                FeedListPresenter.FeedType.USER_WALL -> {
                    // Posts to another user's wall, whose id must be in USER_ID_EXTRA.
                    feedApi.createUserPost(savedArguments!!.getString("USER_ID_EXTRA")!!, body, title, closed)
                }
                FeedListPresenter.FeedType.COMMUNITY_WALL -> {
                    feedApi.createCommunityPost(savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!, body, title, closed)
                }
                FeedListPresenter.FeedType.COMMUNITY_NEWS -> {
                    feedApi.createCommunityNews(savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!, body, title, closed)
                }
            }
        }
        view().hideCreateProgress()
        when (response) {
            is OkResponse -> {
                view().onPostCreated()
                EventBus.instance.notifyAction(EventBus.EventAction.POST_CREATED)
            }
            is ErrorResponse -> view().showCreateError(response.error)
            else -> view().showCreateError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

}
