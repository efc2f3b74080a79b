/*
 * Drives a paged list of participants. loadPage starts again from page one and replaces the items,
 * and loadNextPage appends the next page. Both fetch on the IO dispatcher and update the view on
 * Main inside the shared job. pageNumber holds the next page to request, or -1 once the server
 * reports no further page, which stops paging. The subscribe and unsubscribe calls run between
 * setUpdateRequired(true) and setUpdateRequired(false) and log an analytics event on success.
 */
package app.participants

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.layers.PaginatedPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

abstract class BaseParticipantsPresenter :
    PaginatedPresenter<ParticipantsResponse.Member, CommunityMembersView>() {

    private val profileApi: IProfileApi by App.kodein.instance()
    private val communityApi: ICommunityApi by App.kodein.instance()

    /**
     * Profile subscription changes are the only event type listed for this presenter.
     */
    override val eventTypes = listOf(EventBus.EventAction.PROFILE_SUBSCRIPTION_CHANGED)

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // a page number of -1 means there is no next page
            if (pageNumber == -1)
                // Reports zero new items without making a request.
                view.showPageNumber(0)
            else {
                val response = withContext(Dispatchers.IO) { fetchPage() }
                if (response is ParticipantsResponse) {
                    // For example, after page 1 with hasNextPage true, pageNumber becomes 2. If
                    // hasNextPage is false, it becomes -1, and the next loadNextPage makes no
                    // request.
                    if (response.paginationResult.meta.hasNextPage)
                        pageNumber++
                    else
                        pageNumber = -1

                    items.addAll(response.paginationResult.items)
                    // Passes the count of items just appended, not the new total.
                    view.showPageNumber(response.paginationResult.items.size)
                } else if (response is ErrorResponse) {
                    // Paging errors go to showError, while the same errors in loadPage go to
                    // showFatalError.
                    view.showError(response.error)
                } else {
                    view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // Reset before fetching, so fetchPage asks for the first page.
            pageNumber = 1
            view.showEmptyView()
            val response = withContext(Dispatchers.IO) { fetchPage() }
            view.showLoading2()
            if (response is ParticipantsResponse) {
                if (response.paginationResult.meta.hasNextPage)
                    pageNumber++
                else
                    pageNumber = -1

                // Items are cleared only after a successful response, so a failed reload leaves
                // the old items in place.
                items.clear()
                items.addAll(response.paginationResult.items)
                view.showItems(items)
                onSuccess(response)
            } else if (response is ErrorResponse) {
                view.showFatalError(response.error)
            } else {
                view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * ownerId is passed to the call chosen by type, and the view gets only a ParticipantsResponse.
     * It reads result.items rather than paginationResult, and any other response is dropped
     * without feedback.
     */
    fun loadUsersWithBirthday(type: ParticipantsGroup, ownerId: String) = GlobalScope.launch(Dispatchers.Main + job) {
        val response = when (type) {
            ParticipantsGroup.FOLLOWING -> withContext(Dispatchers.IO) {
                profileApi.getProfileFollowingWithBirthDays(ownerId)
            }
            ParticipantsGroup.SUBSCRIBERS -> withContext(Dispatchers.IO) {
                profileApi.getSubscribersWithBirthDays(ownerId)
            }
            ParticipantsGroup.COMMUNITY -> withContext(Dispatchers.IO) {
                communityApi.getCommunityMembersWithBirthDays(ownerId)
            }
        }
        if (response is ParticipantsResponse) {
            view.showMembers(response.result.items)
        }
    }

    fun subscribeUser(user: Profile) = GlobalScope.launch(Dispatchers.Main + job) {
        setUpdateRequired(true)
        // The member is removed from the view before the request finishes. On failure,
        // showSubscribeError receives the same id.
        view.removeMember(user.id)
        val response = withContext(Dispatchers.IO) { profileApi.subscribe(user.id) }
        if (response is OkResponse) {
            view.setSubscribed2(user.id, true)
            val userUid = AUtil.getUserUID(user)
            Crabalytics.logEvent(Crabalytics.Event.subscribe_on_user, userUid)
        } else if (response is ErrorResponse) {
            view.showSubscribeError(response.error, user.id)
        } else {
            view.showSubscribeError(ErrorResponse.Code.UNKNOWN_ERROR, user.id)
        }
        // Reached on every branch, after the response has been handled.
        setUpdateRequired(false)
    }

    fun unsubscribeUser(user: Profile) = GlobalScope.launch(Dispatchers.Main + job) {
        setUpdateRequired(true)
        // Same order as subscribeUser, with false passed to setSubscribed2 and the unsubscribe
        // event logged.
        view.removeMember(user.id)
        val response = withContext(Dispatchers.IO) { profileApi.unsubscribe(user.id) }
        if (response is OkResponse) {
            view.setSubscribed2(user.id, false)
            val userUid = AUtil.getUserUID(user)
            Crabalytics.logEvent(Crabalytics.Event.unsubscribe_on_user, userUid)
        } else if (response is ErrorResponse) {
            view.showSubscribeError(response.error, user.id)
        } else {
            view.showSubscribeError(ErrorResponse.Code.UNKNOWN_ERROR, user.id)
        }
        setUpdateRequired(false)
    }

    fun start() {
        // Loads the first page.
        loadPage()
    }

    /**
     * Chooses which birthday request loadUsersWithBirthday sends.
     */
    enum class ParticipantsGroup {
        FOLLOWING, SUBSCRIBERS, COMMUNITY
    }
}
