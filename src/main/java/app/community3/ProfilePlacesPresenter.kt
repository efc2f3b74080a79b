/*
 * Loads one user's communities page by page from the profile API and lets the user join an open
 * community from that list. loadPage restarts at page 1 and replaces items, while loadNextPage
 * appends further pages until pageNumber is -1. Both run fetchPage on the IO dispatcher and update
 * the view on Main, inside coroutines tied to the inherited job. fetchPage needs savedArguments to
 * hold "USER_ID_EXTRA". A subscribed action triggers a full reload through onAction.
 */
package app.community3

import com.cocoahero.android.geojson.Point
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.places.CommunityWrappersResponse
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.layers.PaginatedPresenter
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ProfilePlacesPresenter : PaginatedPresenter<CommunityWrapper, ProfilePlacesView>() {

    private val profileApi: IProfileApi by App.kodein.instance()
    private val communityApi: ICommunityApi by App.kodein.instance()
    /**
     * getActions returns this list, so COMMUNITY_STATUS_CHANGED is the only action this presenter
     * subscribes to.
     */
    private val subscribedActions = listOf(EventBus.EventAction.COMMUNITY_STATUS_CHANGED)

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // The reset comes before the fetch so fetchPage asks for page 1, whatever page was
            // reached before.
            pageNumber = 1
            view.showEmptyView()

            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }

            view.showLoading2()

            if (response is CommunityWrappersResponse) {
                // -1 marks that there are no more pages to load
                pageNumber = if (response.paginationResult.meta.hasNextPage) pageNumber.inc() else -1
                // Clearing first leaves only the fresh first page in the list, so a reload never
                // duplicates rows.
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

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // all pages have already been loaded
            if (pageNumber == -1) {
                // Reports zero new items without calling the API once the last page is reached.
                view.showPageNumber(0)
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }


            if (response is CommunityWrappersResponse) {
                // For example, after page 3 with hasNextPage false, pageNumber becomes -1, so
                // later calls stop at the check above.
                pageNumber = if (response.paginationResult.meta.hasNextPage) pageNumber.inc() else -1
                items.addAll(response.paginationResult.items)
                // The count covers only this page's items, not the full list.
                view.showPageNumber(response.paginationResult.items.size)
            } else if (response is ErrorResponse) {
                // Errors on later pages go to showError instead of showFatalError, so already
                // loaded items stay visible.
                view.showError(response.error)
            } else {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    override suspend fun fetchPage(): BaseResponse {
        // Both !! throw if the arguments or the user id are missing. The request uses whatever
        // pageNumber holds when it runs.
        return profileApi.getProfilePlaces(savedArguments!!.getString("USER_ID_EXTRA")!!, pageNumber)
    }

    fun isLoaded() = items.isNotEmpty()

    override fun getActions() = subscribedActions

    override fun onAction() {
        super.onAction()
        // Reloads from page 1 after the base handling, so a status change is reflected across the
        // whole list.
        loadPage()
    }

    /**
     * Returns the launched Job so the caller can wait for or cancel the join.
     */
    fun joinOpenCommunity(community: Community,loc: Point): Job {
        return GlobalScope.launch(Dispatchers.Main + job) {
            // Set before the request and reset at the end after each of the three response
            // outcomes.
            setUpdateRequired(true)
            view.showJoinProgress(community.id)
            val response = withContext(Dispatchers.IO) {
                // Latitude and longitude come from the point's position; the last argument is
                // always false here.
                communityApi.joinToOpenCommunity(community.id, community.title, loc.position.latitude, loc.position.longitude, false)
            }
            if (response is OkResponse) {
                view.showJoinSuccess(community.id)
                val communityName = AUtil.getCommunityName(community)
                val communityUID = AUtil.getCommunityUID(community)
                // Analytics are logged only after a successful join. OFFICE logs a staff request
                // instead of a check-in, and other types log nothing.
                when (community.communityType) {
                    Community.CommunityTypeCode.PLACE -> {
                        Crabalytics.logEvent(Crabalytics.Event.place_check_in, communityName, communityUID)
                    }
                    Community.CommunityTypeCode.PROVIDER -> {
                        Crabalytics.logEvent(Crabalytics.Event.provider_check_in, communityName, communityUID)
                    }
                    Community.CommunityTypeCode.EVENT -> {
                        Crabalytics.logEvent(Crabalytics.Event.event_check_in, communityName, communityUID)
                    }
                    Community.CommunityTypeCode.OFFICE -> {
                        Crabalytics.logEvent(Crabalytics.Event.staff_community_request, communityName, communityUID)
                    }
                    else -> {
                    }
                }
            } else if (response is ErrorResponse) {
                view.showJoinError(community.id, response.error)
            } else {
                view.showJoinError(community.id, ErrorResponse.Code.UNKNOWN_ERROR)
            }
            setUpdateRequired(false)
        }
    }
}
