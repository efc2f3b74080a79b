/*
 * Loads places from getMyPlaces page by page and hands them to a view. loadPage restarts from page
 * 1 and replaces the shared items list, while loadNextPage appends the following page; both fetch
 * on the IO dispatcher and update the view on Main. pageNumber is the shared cursor: it advances
 * after a page that reports a next page and becomes -1 after the last one.
 */
package app.community2

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.places.CommunityWrappersResponse
import com.dorsatix.android.data.crabapi.places.IPlacesApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.layers.PaginatedPresenter
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import org.kodein.di.generic.instance

class MyPlacesPresenter : PaginatedPresenter<CommunityWrapper, WorkplaceRouter>() {


    private val updateEvents = arrayListOf(
        EventBus.EventAction.COMMUNITY_STATUS_CHANGED
    )

    private val placesApi: IPlacesApi by App.kodeinInstance.instance()
    private val prefs: IPrefs by App.kodeinInstance.instance()

    override suspend fun fetchPage(): BaseResponse {
        // Without a login no request is made; callers get AUTH_ERROR and handle it like any other
        // ErrorResponse.
        if (!prefs.IS_LOGGED_IN)
            return ErrorResponse(
                ErrorResponse.Code.AUTH_ERROR
            )

        return placesApi.getMyPlaces(pageNumber)
    }

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // -1 means the last page has already been loaded
            if (pageNumber == -1) {
                view.showPageNumber(0)
            } else {
                val response = withContext(Dispatchers.IO) { fetchPage() }

                if (response is CommunityWrappersResponse) {
                    // Example: fetching page 2 with hasNextPage true leaves pageNumber at 3 for
                    // the next call, while false sets -1 so the next call stops at the check
                    // above.
                    if (response.paginationResult.meta.hasNextPage) {
                        pageNumber++
                    } else {
                        pageNumber = -1
                    }
                    items.addAll(response.paginationResult.items)
                    view.showPageNumber(response.paginationResult.items.size)
                } else if (response is ErrorResponse) {
                    // Errors while appending go to showError and keep the items already loaded,
                    // whereas loadPage reports failures with showFatalError.
                    view.showError(response.error)
                } else {
                    view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {

            // Resetting to 1 before fetching makes this a full refresh, even after the cursor has
            // reached -1.
            pageNumber = 1
            view.showEmptyView()
            val response =
                withContext(Dispatchers.IO) { fetchPage() }

            view.showLoading2()
            if (response is CommunityWrappersResponse) {
                if (response.paginationResult.meta.hasNextPage) {
                    pageNumber++
                } else {
                    pageNumber = -1
                }
                // The list is cleared only after a successful response, so a failed refresh leaves
                // the previous items in place.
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

    fun hasData() = items.isNotEmpty()

    override fun getActions(): ArrayList<EventBus.EventAction> {
        return updateEvents
    }

}
