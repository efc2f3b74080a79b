/*
 * Loads the community screen's data and pushes each result to the view: a saved or geocoded place,
 * provider categories, neighbors of the user's work place, communities of nearby events, and the
 * user's work place and organization. loadData runs these as one coroutine on the main thread,
 * tied to the presenter's job, in the order geo, categories, neighbors, events, and stops early if
 * geo or categories returns false. The workplace step is launched as its own coroutine beside that
 * chain. Every request runs on the IO dispatcher, and its result is matched by type: the expected
 * response, an ErrorResponse with its code, or anything else reported as UNKNOWN_ERROR.
 */
package app.community

import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.community.CommunityResponse
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.events.IEventsApi
import com.dorsatix.android.data.crabapi.places.EventsResponse
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.services.IServicesApi
import com.dorsatix.android.data.crabapi.services.NeighborsResponse
import com.dorsatix.android.data.crabapi.services.ProviderCategoriesResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.location.yandexapi.IGeoApi
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ServicesPresenter : AnalyticsFragment<CommunityListView>() {

    /**
     * Each dependency is resolved from the App.kodein container through property delegation rather
     * than passed in.
     */
    private val eventsApi by App.kodein.instance<IEventsApi>()
    private val servicesApi by App.kodein.instance<IServicesApi>()
    private val locationService by App.kodein.instance<ILocationService>()
    private val profileApi by App.kodein.instance<IProfileApi>()
    private val communityApi by App.kodein.instance<ICommunityApi>()
    private val geoApi by App.kodein.instance<IGeoApi>()
    private val prefs by App.kodein.instance<IPrefs>()

    /**
     * Returns true only for a ProviderCategoriesResponse; loadData uses a false result to skip
     * neighbors and events.
     */
    private suspend fun loadCategories(): Boolean {
        view.hideRefresh()
        val response = withContext(Dispatchers.IO) {
            servicesApi.getProviderCategories()
        }
        view.hideEmpty()
        return when (response) {
            is ProviderCategoriesResponse -> {
                view.showCategories(response.result.items)
                true
            }
            is ErrorResponse -> {
                view.showJoinError(response.error)
                false
            }
            else -> {
                view.showJoinError(ErrorResponse.Code.UNKNOWN_ERROR)
                false
            }
        }
    }

    private suspend fun loadEvents() {
        view.hideSuccess()
        val response = withContext(Dispatchers.IO) {
            eventsApi.getNearestEventsWithGeo(1)
        }
        view.hideProgress()
        when (response) {
            is EventsResponse -> {
                // Each event contributes its own community, so the view gets one entry per event
                // and repeated communities are not merged.
                view.showCommunities(response.result.items.map {
                    it.community
                })
            }
            is ErrorResponse -> {
                view.showDeleteError(response.error)
            }
            else -> {
                view.showDeleteError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    // Uses the saved place, otherwise geocodes the device's current location
    private suspend fun loadGeo(): Boolean {
        view.showLoading()
        val currentPlace = prefs.CURRENT_PLACE
        // The device location is looked up only when no place is saved; with a saved place,
        // position stays null and the saved place wins in the when below.
        val position: Position? = if (currentPlace == null) {
            withContext(Dispatchers.IO) {
                locationService.getCurrentLocation()
            }?.position
        } else {
            null
        }
        val geo = when {
            currentPlace != null -> {
                currentPlace
            }
            position != null -> {
                // Reached only with no saved place and a known position; a null geocode here leads
                // to the NO_CONNECTION branch.
                withContext(Dispatchers.IO) {
                    geoApi.findGeoCodeByPosition(position.longitude, position.latitude)
                }

            }
            else -> null
        }
        view.hideLoading()
        when {
            geo != null -> {
                view.showGeoCode(geo)
            }
            // This branch can only run with no saved place, because a saved place always makes geo
            // non-null; it means the device position could not be found.
            position == null -> {
                view.showRequestError(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
            }
            else -> {
                // A position was found, but geocoding it gave no result.
                view.showRequestError(ErrorResponse.Code.NO_CONNECTION)
            }
        }
        return geo != null
    }

    private suspend fun loadNeighbors() {
        view.showSuccess()
        val user = prefs.user
        // The safe call covers both a missing user and a user without a work place; in either case
        // no request is made.
        if (user?.workPlaceId == null) {
            view.showNoInternet()
            return
        }
        view.hideLoading2()
        val communitiesResponse = withContext(Dispatchers.IO) {
            communityApi.getNeighbors(user.workPlaceId!!)
        }
        view.showEmpty()
        when (communitiesResponse) {
            is NeighborsResponse -> {
                view.showMembers(
                    items = communitiesResponse.result.items,
                    count = communitiesResponse.result.count
                )
            }
            is ErrorResponse -> {
                view.showError(communitiesResponse.error)
            }
            else -> {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Runs as a separate coroutine of the presenter's job on the main thread, so a caller that does
     * not join the returned Job is not delayed by the profile requests.
     */
    private suspend fun loadWorkplace(): Job = GlobalScope.launch(Dispatchers.Main + job) {
        if (prefs.user == null) {
            view.showFollowSuccess()
            return@launch
        }
        val response = withContext(Dispatchers.IO) {
            profileApi.getUserSelf()
        }
        // Any other response, including an ErrorResponse, leaves profile null and is not reported
        // to the view.
        val profile = (response as? ProfileResponse)?.result
        view.showFollowSuccess()
        // prefs.user is read again after the suspension, so this check sees its value at this
        // point, not at the first read.
        if (prefs.user?.workPlaceId == null) return@launch
        view.showEmptyState()
        val workPlace = profile?.workPlace
        if (workPlace == null) {
            view.showContent()
            return@launch
        }
        // Without an organization id, the view gets the work place alone.
        if (prefs.user?.workOrganizationId == null) {
            view.showContent()
            view.updateCommunity(workPlace, null)
            return@launch
        }
        // The organization embedded in the profile is preferred; a separate community request is
        // made only when it is absent.
        var workOrganization = profile?.workOrganization
        if (workOrganization != null) {
            view.showContent()
            view.updateCommunity(workPlace, workOrganization)
            return@launch
        }

        val workOrganizationResponse = withContext(Dispatchers.IO) {
            communityApi.getCommunityInfo(prefs.user?.workOrganizationId!!)
        }
        // If that request fails, workOrganization stays null and the view is updated with the work
        // place only.
        if (workOrganizationResponse is CommunityResponse) {
            workOrganization = workOrganizationResponse.result
        }
        view.showContent()
        view.updateCommunity(workPlace, workOrganization)
    }

    /**
     * Only these two bus events reach onAction, and each causes a full reload.
     */
    override fun getActions(): List<EventBus.EventAction> {
        return listOf(
            EventBus.EventAction.CURRENT_PLACE_UPDATED,
            EventBus.EventAction.COMMUNITY_STATUS_CHANGED
        )
    }

    override fun onAction() {
        loadData()
    }

    /**
     * Returns the launched Job. The Job from loadWorkplace is not joined, so its requests
     * interleave with the chain below on the main thread. Example: with a saved place and a failed
     * categories request, the geocode is shown and the chain stops, so neither neighbors nor
     * events load.
     */
    fun loadData(): Job = GlobalScope.launch(Dispatchers.Main + job) {
        loadWorkplace()
        if (!loadGeo()) {
            return@launch
        }
        if (!loadCategories()) {
            return@launch
        }
        loadNeighbors()
        loadEvents()
    }
}
