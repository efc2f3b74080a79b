/*
 * A presenter fragment that loads the community whose id is in its saved arguments, shows it, and
 * fetches its neighbors. It also joins, leaves, subscribes to and unsubscribes from that
 * community. Each public action launches a coroutine on the main dispatcher tied to `job` and runs
 * the API call on `Dispatchers.Default`. It casts the result to `BaseResponse` and branches on
 * success, `ErrorResponse`, or anything else, which maps to `UNKNOWN_ERROR`. `mCommunity` is
 * assigned only by a successful load, so every other action needs that load to have finished
 * first.
 */
package app.communitydetail

import com.cocoahero.android.geojson.Point
import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.community.CommunityResponse
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.crabapi.services.NeighborsResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.model.Subscriptions.SubscriptionType
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Community.CommunityTypeCode
import com.dorsatix.android.data.model.place.Community.JoiningType
import com.dorsatix.android.data.model.place.PlaceDetailed
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import com.google.gson.JsonElement

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.community.navigation.JoiningRoute
import app.community.navigation.OpenMapRoute
import app.util2.GeoUtils

import java.util.ArrayList

import org.kodein.di.generic.instance

class CommunityDetailPresenter : AnalyticsFragment<CommunityDetailView>() {

    /**
     * This list includes `COMMUNITY_STATUS_CHANGED` and `FEED_SUBSCRIPTION_CHANGED`, which this
     * class posts itself after a successful join, leave or subscription change. It therefore also
     * reacts to its own actions.
     */
    private val subscribedEvents =
        arrayListOf(
            EventBus.EventAction.FEED_SUBSCRIPTION_CHANGED,
            EventBus.EventAction.COMMUNITY_STATUS_CHANGED,
            EventBus.EventAction.POST_CREATED,
            EventBus.EventAction.POST_UPDATED,
            EventBus.EventAction.POST_DELETED,
            EventBus.EventAction.POST_REPOSTED
        )

    override val eventTypes: ArrayList<EventBus.EventAction>
        get() = subscribedEvents

    /**
     * Every listed event triggers a full reload of the community, and of its neighbors when it has
     * members, rather than a partial update.
     */
    override fun onAction() {
        loadCommunityInfo()
    }

    private val communityApi: ICommunityApi by App.kodeinInstance.instance()
    private val locationService: ILocationService by App.kodeinInstance.instance()
    private val prefs: IPrefs by App.kodeinInstance.instance()

    /**
     * Reading this before `loadCommunityInfo` succeeds throws
     * `UninitializedPropertyAccessException`. A failed load leaves it unset, or keeps the previous
     * value when reloading.
     */
    lateinit var mCommunity: Community

    fun getCommunity() = mCommunity

    /**
     * This class only stores this flag and exposes it through the two accessors. Nothing here
     * reads it to decide anything.
     */
    private var geoRequested = false

    fun isGeoRequested() = geoRequested

    fun setGeoRequested(requested: Boolean) {
        geoRequested = requested
    }

    var place: PlaceDetailed? = null
    private var provider: Provider? = null

    /**
     * The `!!` calls throw if the saved arguments or the `COMMUNITY_ID_EXTRA` string are missing.
     */
    fun loadCommunityInfo() = GlobalScope.launch(Dispatchers.Main + job) {
        val communityId: String = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
        view.showEmptyState()

        val response = withContext(Dispatchers.Default) {
            locationService.getCurrentLocation()
            communityApi.getCommunityInfo(communityId)
        } as BaseResponse
        view.showLoading3()
        when (response) {
            is CommunityResponse -> {
                // `place` and `provider` are kept from the response alongside `mCommunity`. They
                // are set only on success, so an error leaves earlier values in place.
                place = response.result.place
                provider = response.result.provider
                view.showCommunity(response.result)
                mCommunity = response.result

                // A community with zero members skips the neighbor request entirely. For example,
                // `membersCount` 0 shows the community and stops.
                if (mCommunity.membersCount > 0) {
                    loadNeighbors()
                }
            }
            is ErrorResponse -> {
                view.showCartError(response.error)
            }
            else -> {
                view.showCartError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * This runs inside the `loadCommunityInfo` coroutine, right after `mCommunity` is assigned, so
     * the id it sends is the one just loaded. Its failures go to `showNetworkError`, separate from
     * load failures.
     */
    private suspend fun loadNeighbors() {
        view.close()
        val response = withContext(Dispatchers.Default) {
            communityApi.getNeighbors(mCommunity.id)
        } as BaseResponse
        view.dismiss()
        when (response) {
            is NeighborsResponse -> {
                view.showProfiles(mCommunity.id, response.result.items, response.result.count)
            }
            is ErrorResponse -> {
                view.showNetworkError(response.error)
            }
            else -> {
                view.showNetworkError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * On success it posts `COMMUNITY_STATUS_CHANGED`, which this presenter also listens for. It
     * then logs the check-out with the community's name and type.
     */
    fun leaveCommunity() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showContent()
        val response = withContext(Dispatchers.Default) {
            communityApi.leaveCommunity(mCommunity.id)
        } as BaseResponse
        view.hideContent()
        when (response) {
            is OkResponse -> {
                EventBus.notifyAction(EventBus.EventAction.COMMUNITY_STATUS_CHANGED)
                Crabalytics.logEvent(
                    Crabalytics.Event.community_check_out, AUtil.getCommunityName(mCommunity), AUtil.getCommunityType(mCommunity)
                )
            }
            is ErrorResponse -> {
                view.showPlaceError(response.error)
            }
            else -> {
                view.showPlaceError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * `mCommunity.joiningType` picks the path. `OPEN` calls the API directly, `MAP_OPEN` requires
     * the user inside the area first, and both moderated types navigate to `JoiningRoute` instead
     * of calling the API. Other types do nothing.
     */
    fun joinToCommunity() = GlobalScope.launch(Dispatchers.Main + job) {
        val setAsWork = savedArguments!!.getBoolean("SET_AS_WORK_EXTRA")
        when (mCommunity.joiningType) {
            JoiningType.OPEN -> {
                view.showSuccess()
                val response = withContext(Dispatchers.Default) {
                    // An open community needs no position, so coordinates 0.0, 0.0 are sent.
                    communityApi.joinToOpenCommunity(mCommunity.id, mCommunity.title, 0.0, 0.0, setAsWork)
                } as BaseResponse
                view.hideProgress()
                when (response) {
                    is OkResponse -> {
                        logCommunityCheckIn()
                        EventBus.notifyAction(EventBus.EventAction.COMMUNITY_STATUS_CHANGED)
                    }
                    is ErrorResponse -> {
                        view.showProfileError(response.error)
                    }
                    else -> {
                        view.showProfileError(ErrorResponse.Code.UNKNOWN_ERROR)
                    }
                }
            }
            JoiningType.MAP_OPEN -> {
                // The area comes from the place for `PLACE` communities and from the event for
                // every other type. The `!!` calls throw if that object or its geo is absent.
                val geo = if (mCommunity.communityType == CommunityTypeCode.PLACE) mCommunity.place!!.geo!! else mCommunity.event!!.geo!!
                // With no position from the location service or the preferences, the join ends
                // without any message.
                val point = getCurrentLocation() ?: return@launch
                // When the point is outside, `insidePolygonNow` has already opened the map, so
                // this branch only returns.
                if (!insidePolygonNow(geo, point)) {
                    return@launch
                }
                joinToOpenCommunityWithGeo(point, setAsWork)
            }
            JoiningType.MODERATE, JoiningType.MAP_MODERATE -> {
                val point = getCurrentLocation() ?: return@launch
                // This is evaluated only when the area check runs, so a plain moderated community
                // needs no place or event with a geo.
                val geo by lazy { if (mCommunity.communityType == CommunityTypeCode.PLACE) mCommunity.place!!.geo!! else mCommunity.event!!.geo!! }
                // The `||` short-circuits. `MODERATE` navigates without evaluating `geo` or
                // checking the area, while `MAP_MODERATE` navigates only when the point is inside.
                if (mCommunity.joiningType == JoiningType.MODERATE || insidePolygonNow(geo, point)) {
                    analyticsRouter.navigateTo(JoiningRoute(mCommunity.id, mCommunity.title, point.latitude, point.longitude, setAsWork))
                }
            }
            else -> {
            }
        }
    }

    /**
     * This is used by `MAP_OPEN` after the area check. It handles the result like the `OPEN`
     * branch but sends the real latitude and longitude.
     */
    private suspend fun joinToOpenCommunityWithGeo(point: Position, setAsWork: Boolean) {
        val response = withContext(Dispatchers.Default) {
            communityApi.joinToOpenCommunity(mCommunity.id, mCommunity.title, point.latitude, point.longitude, setAsWork)
        } as BaseResponse
        view.hideProgress()
        when (response) {
            is OkResponse -> {
                logCommunityCheckIn()
                EventBus.notifyAction(EventBus.EventAction.COMMUNITY_STATUS_CHANGED)
            }
            is ErrorResponse -> {
                view.showProfileError(response.error)
            }
            else -> {
                view.showProfileError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * This maps the community type to an analytics event. `OFFICE` logs a staff request rather
     * than a check-in, and any other type logs nothing.
     */
    private fun logCommunityCheckIn() {
        val communityName = AUtil.getCommunityName(mCommunity)
        val communityUid = AUtil.getCommunityUID(mCommunity)
        when (mCommunity.communityType) {
            CommunityTypeCode.OFFICE -> Crabalytics.logEvent(Crabalytics.Event.staff_community_request, communityName, communityUid)
            CommunityTypeCode.PLACE -> Crabalytics.logEvent(Crabalytics.Event.place_check_in, communityName, communityUid)
            CommunityTypeCode.EVENT -> Crabalytics.logEvent(Crabalytics.Event.event_check_in, communityName, communityUid)
            CommunityTypeCode.PROVIDER -> Crabalytics.logEvent(Crabalytics.Event.provider_check_in, communityName, communityUid)
            else -> {
            }
        }
    }

    fun subscribe(type: SubscriptionType) {
        subscribeOrUnsubscribe(true, type)
    }

    fun unsubscribe(type: SubscriptionType) {
        subscribeOrUnsubscribe(false, type)
    }

    /**
     * One coroutine serves both directions. `isSubscribe` picks the API call, and the same flag is
     * passed to the analytics log.
     */
    private fun subscribeOrUnsubscribe(isSubscribe: Boolean, type: SubscriptionType) = GlobalScope.launch(Dispatchers.Main + job) {
        view.showRetry()
        val response = withContext(Dispatchers.Default) {
            when (isSubscribe) {
                true -> communityApi.subscribe(mCommunity.id, type)
                else -> communityApi.unsubscribe(mCommunity.id, type)
            }
        } as BaseResponse
        view.hideLoading3()
        when (response) {
            is OkResponse -> {
                // Only a successful change posts `FEED_SUBSCRIPTION_CHANGED`. That event is in
                // `subscribedEvents`, so it also reloads this screen.
                EventBus.notifyAction(EventBus.EventAction.FEED_SUBSCRIPTION_CHANGED)
                AUtil.logSubscribeCommunityEvent(mCommunity, isSubscribe, type)
            }
            is ErrorResponse -> {
                view.showOrderError(response.error)
            }
            else -> {
                view.showOrderError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * This returns null only when the location service yields no point and `prefs.CURRENT_PLACE`
     * is also null. The `as Point?` cast throws if the service returns another type.
     */
    private suspend fun getCurrentLocation(): Position? {
        val point = withContext(Dispatchers.Default) {
            locationService.getCurrentLocation()
        } as Point?
        var position = point?.position
        // Without a location fix, fall back to the place stored in the preferences
        if (position == null) {
            position = prefs.CURRENT_PLACE?.let {
                Position(it.latitude, it.longitude)
            }
        }
        return position
    }

    private suspend fun insidePolygonNow(geo: JsonElement, point: Position): Boolean {
        // The `!!` throws if the community has no address. Padding is applied to the copy, and the
        // copy is what gets tested and passed to the map route.
        val address = mCommunity.address!!.copy()
        address.setGeoWithPadding(geo)
        // Location updates are switched off before the check, whatever its outcome.
        locationService.turnOff()

        val result = GeoUtils.isInsidePolygon(point, address.getGeoJson())
        if (!result) {
            // On a miss, this opens the map for the organization with the padded address, then
            // still returns false to the caller.
            analyticsRouter.navigateTo(OpenMapRoute(mCommunity.organizationId, address, true))
        }
        return result
    }
}
