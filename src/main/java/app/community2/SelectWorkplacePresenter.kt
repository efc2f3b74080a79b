/*
 * Presenter for choosing a workplace from nearby places, paging results around a reference point
 * and sending the user to the right joining screen. Page loads read the device location and the
 * saved current place from prefs, preferring the saved place. Opening a place runs on the main
 * dispatcher under the presenter's job, showing progress while the location is read, then
 * branching on membership and joining type. For map-based joining types, the padded area around
 * the place decides between the map screen and the joining request.
 */
package app.community2

import app.community.navigation.CommunityRoute
import app.community.navigation.JoiningRoute
import app.community.navigation.OpenMapRoute
import app.navigation.screens.SelectOrganizationStep
import app.util2.GeoUtils
import com.cocoahero.android.geojson.Position
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class SelectWorkplacePresenter: BasePlacesPresenter<SelectWorkplaceView>() {

    private val locationService: ILocationService by App.kodein.instance()
    /**
     * A CURRENT_PLACE_UPDATED event reaches onAction, which calls loadPage again.
     */
    override val eventTypes: List<EventBus.EventAction> = listOf(EventBus.EventAction.CURRENT_PLACE_UPDATED)

    override fun onAction() {
        loadPage()
    }

    /**
     * The device location is read on the IO dispatcher even when a saved place exists; the saved
     * place still wins, and with neither source the page result is a GEO_DETERMINE_PROBLEM error.
     */
    override suspend fun fetchPage(): BaseResponse {
        val currentLoc = withContext(Dispatchers.IO) {
            locationService.getCurrentLocation()
        }
        val currentLocationPoint = currentLoc?.position
        val currentPlace = prefs.CURRENT_PLACE
        return if (currentPlace != null) {
            placesApi.getNearestPlacesWithGeo(currentPlace.longitude, currentPlace.latitude, pageNumber)
        } else if (currentLocationPoint != null) {
            placesApi.getNearestPlacesWithGeo(currentLocationPoint.longitude, currentLocationPoint.latitude, pageNumber)
        } else {
            ErrorResponse(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
        }
    }

    private suspend fun checkNearby(place: Place, point: Position): Boolean {
        // The address is copied so padding it does not change the community's own address; a
        // missing address or geo throws.
        val address = place.community.address!!.copy()
        val geo = place.geo()!!
        address.setGeoWithPadding(geo)
        // Location updates are turned off before the polygon test.
        locationService.turnOff()
        return GeoUtils.isInsidePolygon(point, address.getGeoJson())
    }

    fun hasCachedLocation() = hasLocation()

    fun openSubmitRequestScreen(place: Place) = GlobalScope.launch(Dispatchers.Main + job) {
        view.showProgress2()
        val currentLoc = withContext(Dispatchers.IO) {
            locationService.getCurrentLocation()
        }
        val currentPlace = prefs.CURRENT_PLACE
        // Here the device location is preferred and the saved place is only the fallback, the
        // reverse of fetchPage.
        val point = currentLoc?.position ?: currentPlace?.let { Position(it.latitude, it.longitude) }
        val community = place.community
        view.hideProgress2()
        if (point == null) {
            view.showErrorState(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
            return@launch
        }

        // Existing members go straight to organization selection; types outside MODERATE,
        // MAP_MODERATE and MAP_OPEN open the community screen.
        if (community.memberStatus != null) {
            router.navigateTo(SelectOrganizationStep(community.id, community.title))
        } else if (community.joiningType != Community.JoiningType.MODERATE && community.joiningType != Community.JoiningType.MAP_MODERATE && community.joiningType != Community.JoiningType.MAP_OPEN) {
            router.navigateTo(CommunityRoute(place.community.id, true, communityType = Community.CommunityTypeCode.PLACE, title = place.community.title))
        } else if (community.joiningType !== Community.JoiningType.MODERATE && !checkNearby(place, point)) {
            val address = place.community.address!!.copy()
            val geo = place.geo()!!
            address.setGeoWithPadding(geo)
            router.navigateTo(OpenMapRoute(place.community.organizationId, address, true))
        } else {
            router.navigateTo(
                JoiningRoute(community.id, community.title, point.latitude, point.longitude, true)
            )
        }
    }
}
