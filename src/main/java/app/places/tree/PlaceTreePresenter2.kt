/*
 * Loads the places under one parent place page by page through the tree list API. When a level is
 * chosen, it either opens a deeper place screen or reports the chosen place through the address
 * callback. loadPage resets to page 1 and replaces the list, while loadNextPage appends to it.
 * Both fetch on the IO dispatcher and update the view on the main thread inside the presenter's
 * job. pageNumber is shared state: it holds the next page to request, or -1 once the server
 * reports no further page.
 */
package app.places.tree

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.fields.ITreeListApi
import com.dorsatix.android.data.crabapi.fields.PlaceTreeResponse
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.PlaceTreeLevel
import com.dorsatix.android.layers.PaginatedPresenter
import app.navigation.screens.GeoPlaceScreen
import fields.presenter.FieldSelection
import app.router.AnalyticsRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class PlaceTreePresenter2 : PaginatedPresenter<PlaceTreeLevel, PlaceTreeView>() {

    /**
     * Resolved from the app's Kodein injector through property delegation.
     */
    private val placesApi: ITreeListApi by App.injector.instance<ITreeListApi>()

    var addressSelectedCallback: FieldSelection.AddressSelectCallback? = null

    /**
     * Requires savedArguments with a non-null PLACE_ID_EXTRA, or the !! throws; the page requested
     * is whatever pageNumber holds when this runs.
     */
    override suspend fun fetchPage(): BaseResponse {
        val currentState = savedArguments!!

        val placeId = currentState.getString("PLACE_ID_EXTRA")!!

        return placesApi.getLocalPlaces(
            placeId = placeId,
            pageNumber = pageNumber
        )
    }

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // -1 means the last page has already been loaded
            if (pageNumber == -1) {
                // Reports a page of zero items instead of sending a request.
                view.showPageNumber(0)
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }
            if (response is PlaceTreeResponse) {
                // Example: page 2 arrives with hasNextPage true, so pageNumber becomes 3; with
                // false it becomes -1 and later calls stop at the check above.
                if ((response as BasePaginationResponse<*>).paginationResult.meta.hasNextPage) {
                    pageNumber = pageNumber + 1
                } else {
                    pageNumber = -1
                }
                items.addAll(response.paginationResult.items)
                view.showPageNumber(response.paginationResult.items.size)
            } else if (response is ErrorResponse) {
                // Errors while appending are not fatal: loaded items stay and pageNumber is
                // unchanged, so the next call asks for the same page again.
                view.showError(response.error)
            } else {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // Reset before the request so fetchPage asks for the first page even after -1 was
            // reached.
            pageNumber = 1
            view.showEmptyView()
            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }
            view.showLoading2()
            if (response is PlaceTreeResponse) {
                if ((response as BasePaginationResponse<*>).paginationResult.meta.hasNextPage) {
                    pageNumber = pageNumber + 1
                } else {
                    pageNumber = -1
                }
                // Cleared only on success, so a failed reload leaves the old items in place while
                // the fatal error is shown.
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
     * addressSelectedCallback must be set before this runs, since both branches dereference it
     * with !!.
     */
    fun onLevelSelected(level: PlaceTreeLevel) {
        val currentState = savedArguments!!
        val fieldId = currentState.getString("FIELD_ID_EXTRA")!!
        val selectCurrentIfEmpty = currentState.getBoolean("SELECT_CURRENT_IF_EMPTY_EXTRA", false)
        // GEOCODE_EXTRA is required and parsed again on every selection, so each branch works on a
        // fresh copy.
        val geoCodesJson = currentState.getString("GEOCODE_EXTRA")!!
        val geoCode = GeoCodeMock.fromJson(geoCodesJson)
        // A level with children opens another place screen that carries the same callback, so a
        // choice made deeper in the tree reaches the same receiver.
        if (level.hasChildren) {
            analyticsRouter.navigateTo(
                GeoPlaceScreen(
                    fieldId = fieldId,
                    geoCode = geoCode,
                    addressSelectedCallback = addressSelectedCallback!!,
                    placeId = level.id,
                    multiSelect = level.isGroup,
                    placeTitle = level.title,
                    selectable = selectCurrentIfEmpty
                )
            )
        } else {
            // A leaf becomes the chosen place: its id is written into the geo code before the geo
            // code goes to the callback.
            geoCode.localPlaceId = level.id
            addressSelectedCallback!!.onGeoSelected(
                fieldId = fieldId,
                geo = geoCode,
                output = false,
                metaType = level.title
            )
            analyticsRouter.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR)
        }
    }

}
