/*
 * Lists the callbacks that PostDetailPresenter calls on the screen: show and hide pairs around
 * each request, result handlers, and error handlers that take either the server's
 * ErrorResponse.Code or UNKNOWN_ERROR.
 */
package app.post

import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Community
import com.arellomobile.mvp.MvpView

interface PostDetailView : MvpView {
    fun showLoading()
    fun hideLoading()
    fun showLoadError(code: ErrorResponse.Code)
    fun showPost(post: FeedPost)
    fun showCommunitiesLoading()
    fun hideCommunitiesLoading()
    fun showCommunitiesError(code: ErrorResponse.Code)
    fun showCommunities(communities: List<Community>)
    fun showDeleteProgress()
    fun onDeleteSuccess()
    fun showDeleteError(code: ErrorResponse.Code)
    fun showRepostProgress()
    fun hideRepostProgress()
    fun onRepostSuccess()
    fun showRepostError(code: ErrorResponse.Code)
}
