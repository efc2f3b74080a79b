/*
 * Loads a paginated post feed for one of four sources (the main feed, a user wall, a community
 * wall or community news) and tracks the viewer's subscription to that source. The source type and
 * ids are read from savedArguments on every call, so they must be set before any load starts.
 * fetchPage picks the endpoint for the source, and loadPage and loadNextPage call it on the IO
 * dispatcher and push the results to the view on Main. pageNumber is shared between them: it holds
 * the next page to request, or -1 once the server reports no further page. Subscription toggles go
 * through subscribeUnsubscribe, which broadcasts FEED_SUBSCRIPTION_CHANGED on success.
 */
package app.feed.list

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.community.CommunityResponse
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.feed.FeedResponse
import com.dorsatix.android.data.crabapi.feed.IFeedApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.model.Subscriptions
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.layers.PaginatedPresenter
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.feed.analytics.PostOwner
import org.kodein.di.generic.instance

class FeedListPresenter : PaginatedPresenter<FeedPost, FeedListView>() {

    /**
     * Stored by name under FEED_TYPE_EXTRA and parsed with valueOf, so renaming a constant breaks
     * existing saved arguments.
     */
    enum class FeedType {
        FEED,
        USER_WALL,
        COMMUNITY_WALL,
        COMMUNITY_NEWS
    }

    /**
     * Resolved from the Kodein container on first access rather than at construction.
     */
    private val feedApi: IFeedApi by App.kodein.instance()

    private val communityApi: ICommunityApi by App.kodein.instance()

    private val profileApi: IProfileApi by App.kodein.instance()

    /**
     * Has no backing field; each read returns feedSubscriptionEvents, the bus actions this
     * presenter listens for.
     */
    override val eventTypes: ArrayList<EventBus.EventAction>
        get() = feedSubscriptionEvents

    private val feedSubscriptionEvents = arrayListOf(
        EventBus.EventAction.FEED_SUBSCRIPTION_CHANGED,
        EventBus.EventAction.POST_CREATED,
        EventBus.EventAction.POST_UPDATED,
        EventBus.EventAction.POST_DELETED,
        EventBus.EventAction.POST_REPOSTED,
        EventBus.EventAction.POST_PUSH_RECEIVED
    )

    /**
     * Starts the subscription-status request, then shows the header only if JSON_MODEL_EXTRA holds
     * a PostOwner JSON that passes isValid. If the extra is absent, only the status request runs.
     */
    fun <T> restoreModel(o: T) {
        loadSubscriptionStatusJob()
        if (savedArguments!!.getString("JSON_MODEL_EXTRA") == null) return
        val model = Gson().fromJson(
            savedArguments!!.getString("JSON_MODEL_EXTRA"),
            PostOwner::class.java
        )
        if (model.isValid()) view.showHeader(model)
    }

    /**
     * Chooses the endpoint from FEED_TYPE_EXTRA and passes the current pageNumber. A missing extra
     * or id fails the !! check, and an unknown type name makes valueOf throw.
     */
    override suspend fun fetchPage(): BaseResponse {
        val feedType = FeedType.valueOf(savedArguments!!.getString("FEED_TYPE_EXTRA")!!)
        val response = when (feedType) {
            FeedType.FEED -> feedApi.getFeed(pageNumber)
            FeedType.USER_WALL -> feedApi.getUserWall(savedArguments!!.getString("USER_ID_EXTRA")!!, pageNumber)
            FeedType.COMMUNITY_WALL -> feedApi.getCommunityWall(savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!, pageNumber)
            FeedType.COMMUNITY_NEWS -> feedApi.getCommunityNews(savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!, pageNumber)
        }
        return response
    }

    /**
     * Appends the next page to items instead of clearing them, reporting how
     * many were added; 0 is reported when the last page was already fetched.
     */
    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // -1 marks that there are no more pages
            if (pageNumber == -1) {
                view.showPageNumber(0)
                return@launch
            }

            val response = withContext(Dispatchers.IO) { fetchPage() }

            if (response is FeedResponse) {
                // Example: page 2 with hasNextPage true leaves pageNumber at 3 for the next call;
                // false sets it to -1, so the next call reports 0 without a request.
                if (response.paginationResult.meta.hasNextPage) pageNumber++
                else pageNumber = -1

                items.addAll(response.paginationResult.items)

                // Reports the count of new items, not the page index, despite the method name.
                view.showPageNumber(response.paginationResult.items.size)

            } else if (response is ErrorResponse) {
                // Errors here use showError, not showFatalError, so items that are already shown
                // stay in place.
                view.showError(response.error)
            } else {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Reloads from page 1 and replaces every item, unlike loadNextPage which appends.
     */
    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // Resetting to 1 before the request means a reload always restarts paging, even after
            // pageNumber reached -1.
            pageNumber = 1
            view.showEmptyView()

            val response = withContext(Dispatchers.IO) { fetchPage() }

            view.showLoading2()

            if (response is FeedResponse) {
                if (response.paginationResult.meta.hasNextPage) pageNumber++
                else pageNumber = -1

                // Clearing only after a successful response keeps the old items if the reload
                // fails.
                items.clear()
                items.addAll(response.paginationResult.items)

                // The header and subscription status are refreshed on every full reload, not only
                // when state is restored; the header goes first, as showItems puts back the bell it removes.
                restoreModel(response)

                view.showItems(items)
            } else if (response is ErrorResponse) {
                view.showFatalError(response.error)
            } else {
                view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Clears the subscription indicator first, so it stays null whenever no usable answer arrives.
     * The main feed has no subscription and gets a local error without a network call, ending with
     * null.
     */
    private fun loadSubscriptionStatusJob() = GlobalScope.launch(Dispatchers.Main + job) {
        val feedType = FeedType.valueOf(savedArguments!!.getString("FEED_TYPE_EXTRA")!!)
        view.setRefreshing(null)
        val response = withContext(Dispatchers.IO) {
            when (feedType) {
                FeedType.FEED -> ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
                FeedType.USER_WALL -> feedApi.getSubscriptionStatus(
                    userId = savedArguments!!.getString("USER_ID_EXTRA")!!
                )
                FeedType.COMMUNITY_WALL, FeedType.COMMUNITY_NEWS -> feedApi.getSubscriptionStatus(
                    communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
                )
            }
        }
        if (response is CommunityResponse) {
            // Community responses carry separate news and posts flags; the one matching the
            // current wall type is shown.
            if (response.result.subscriptions == null) view.setRefreshing(null)
            else {
                if (feedType == FeedType.COMMUNITY_NEWS) view.setRefreshing(response.result.subscriptions!!.news)
                else if (feedType == FeedType.COMMUNITY_WALL) view.setRefreshing(response.result.subscriptions!!.posts)
            }
        } else if (response is ProfileResponse) view.setRefreshing(response.result.subscribed)
        else view.setRefreshing(null)
    }

    /**
     * Caller must be on the Main dispatcher, since the view calls run before and after the IO
     * switch.
     */
    private suspend fun subscribeUnsubscribe(subscribe: Boolean) {
        view.setRefreshing(null)
        val feedType = FeedType.valueOf(savedArguments!!.getString("FEED_TYPE_EXTRA")!!)
        val response: BaseResponse = withContext(Dispatchers.IO) {
            when (feedType) {
                FeedType.FEED -> ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
                FeedType.USER_WALL -> {
                    val userId = savedArguments!!.getString("USER_ID_EXTRA")!!
                    if (subscribe) profileApi.subscribe(userId)
                    else profileApi.unsubscribe(userId)
                }
                FeedType.COMMUNITY_WALL -> {
                    val communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
                    if (subscribe) communityApi.subscribe(communityId, Subscriptions.SubscriptionType.POST)
                    else communityApi.unsubscribe(communityId, Subscriptions.SubscriptionType.POST)
                }
                FeedType.COMMUNITY_NEWS -> {
                    val communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
                    if (subscribe) communityApi.subscribe(communityId, Subscriptions.SubscriptionType.NEWS)
                    else communityApi.unsubscribe(communityId, Subscriptions.SubscriptionType.NEWS)
                }
            }
        }

        if (response is OkResponse) {
            // The update flag is raised only while the event is dispatched and is cleared right
            // after.
            setUpdateRequired(true)
            EventBus.instance.notifyAction(EventBus.EventAction.FEED_SUBSCRIPTION_CHANGED)
            setUpdateRequired(false)
            // On success the indicator is set to the requested state, with no new status request.
            view.setRefreshing(subscribe)
        } else if (response is ErrorResponse) {
            // Failures leave the indicator at the null set at the start of this method.
            view.showEmptyError(response.error)
        } else {
            view.showEmptyError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * True once any page has been loaded into items.
     */
    fun isLoaded() = items.isNotEmpty()

    /**
     * Runs under job, so cancelling job also cancels an in-flight toggle; the returned Job lets
     * the caller wait for it or cancel it.
     */
    fun subscribe(): Job = GlobalScope.launch(Dispatchers.Main + job) {
        subscribeUnsubscribe(true)
    }

    fun unsubscribe(): Job = GlobalScope.launch(Dispatchers.Main + job) {
        subscribeUnsubscribe(false)
    }
}
