/*
 * Loads nearby places for a list view, page by page, after resolving a saved or geocoded place.
 * loadPage first runs loadGeo, then starts a reload that resets pageNumber to 1, fetches on the IO
 * dispatcher and replaces items. loadNextPage appends later pages to the same list. The counters
 * loadGeneration and refreshes are shared between the two, so a page result that overlaps a reload
 * is thrown away. requestGeoPosition fills location from the cache, the saved place or the device,
 * then calls loadPage.
 */
package app.community2

import com.cocoahero.android.geojson.Point
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.places.IPlacesApi
import com.dorsatix.android.data.crabapi.places.PlacesResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.location.yandexapi.IGeoApi
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.layers.PaginatedPresenter
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

abstract class BasePlacesPresenter<T : CommunityListView> : PaginatedPresenter<Place, T>() {

    private val locationService: ILocationService by App.kodein.instance()
    protected val placesApi: IPlacesApi by App.kodein.instance()
    protected val prefs: IPrefs by App.kodein.instance()
    private val geoApi: IGeoApi by App.kodein.instance()
    private var location: Point? = null
    /**
     * Bumped once when a reload starts and once when it ends, so any reload that overlaps a
     * next-page fetch changes the value that fetch captured.
     */
    private var loadGeneration = 0
    /**
     * Count of reloads still waiting on their fetch; while it is above zero, a reload owns
     * pageNumber and items.
     */
    private var refreshes = 0

    override val eventTypes = listOf(EventBus.EventAction.CURRENT_PLACE_UPDATED)

    /**
     * Any action reloads the whole list from page 1 instead of appending.
     */
    override fun onAction() {
        loadPage()
    }

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {

            // -1 marks that there are no more pages
            if (pageNumber == -1) {
                // Reports zero new items instead of fetching again.
                view.showPageNumber(0)
                return@launch
            }

            // Captured before suspending so the check after the fetch can detect a reload that ran
            // meanwhile.
            val generation = loadGeneration
            val response = withContext(Dispatchers.IO) { fetchPage() }

            // A reload started or finished meanwhile owns the page counter and the list, so this
            // page is dropped.
            if (refreshes > 0 || generation != loadGeneration) return@launch

            if (response is PlacesResponse) {
                // On page 2 with hasNextPage, pageNumber becomes 3; without it, -1 blocks further
                // page loads.
                if (response.paginationResult.meta.hasNextPage) {
                    pageNumber++
                } else
                    pageNumber = -1

                items.addAll(response.paginationResult.items)
                view.showPageNumber(response.paginationResult.items.size)
            } else if (response is ErrorResponse) {
                // A failed extra page uses showError; a failed reload uses showFatalError.
                view.showError(response.error)
            } else
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // When no geocode is found, loadGeo has already shown the request error and no fetch
            // runs.
            if (!loadGeo()) return@launch

            GlobalScope.launch(Dispatchers.Main + job) {
                loadGeneration++
                refreshes++
                pageNumber = 1
                view.showEmptyView()
                val response = withContext(Dispatchers.IO) { fetchPage() }
                refreshes--
                loadGeneration++
                view.showLoading2()
                if (response is PlacesResponse) {
                    if (response.paginationResult.meta.hasNextPage) {
                        pageNumber++
                    } else
                        pageNumber = -1

                    // The old items are cleared only after a successful response, so on failure
                    // the earlier list stays in items.
                    items.clear()
                    items.addAll(response.paginationResult.items)
                    view.showItems(items)
                    onSuccess(response)
                } else if (response is ErrorResponse) {
                    view.showFatalError(response.error)
                } else
                    view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Reads the shared pageNumber when it is called, so callers set the page first.
     */
    override suspend fun fetchPage(): BaseResponse {
        return placesApi.getNearestPlaces(pageNumber)
    }

    fun hasLocation() = location != null

    fun loadMore() = loadNextPage()

    fun retryLoading() = loadPage()

    fun requestGeoPosition() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showProgress()

        if (locationService.getCachedLocation() != null) {
            location = locationService.getCachedLocation()!!
            view.showContent()
            loadPage()
            return@launch
        }

        if (!locationService.isLocationEnabled()) {
            view.showErrorState(ErrorResponse.Code.GEO_TURNED_OFF)
            return@launch
        }

        // A saved place wins over the device position, which is only queried when no place is
        // stored.
        location = run {
            prefs.CURRENT_PLACE?.let { geoCode ->
                return@run Point(geoCode.latitude, geoCode.longitude)
            }

            return@run withContext(Dispatchers.IO) { locationService.getCurrentLocation() }
        }

        view.hideProgress()

        if (location != null)
            view.showEmptyState()
        else {
            view.showErrorState(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
        }

        // Runs even when location is null; loadGeo then reports its own error.
        loadPage()
    }

    // Uses the saved place if there is one, otherwise geocodes the current device position
    private suspend fun loadGeo(): Boolean {
        view.showLoading()

        val currentPlace = prefs.CURRENT_PLACE

        // The device is asked for a position only when no place is saved.
        val position = if (currentPlace == null) withContext(Dispatchers.IO) {
            locationService.getCurrentLocation()
        }?.position else null

        val geoCode: GeoCodeMock? = currentPlace ?: position?.let {
            withContext(Dispatchers.IO) {
                return@withContext geoApi.findGeoCodeByPosition(
                  position.longitude,
                  position.latitude
                )
            }
        }

        view.hideLoading()

        // A known position with no geocode is reported as NO_CONNECTION; no position at all is
        // reported as GEO_DETERMINE_PROBLEM.
        if (geoCode != null)
            view.showGeoCode(geoCode)
        else if (position != null)
            view.showRequestError(ErrorResponse.Code.NO_CONNECTION)
        else
            view.showRequestError(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)

        return geoCode != null
    }
}
