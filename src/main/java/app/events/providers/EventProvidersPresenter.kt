/*
 * Loads pages of providers for one event and pushes them to an EventProvidersView, fetching on the
 * IO dispatcher and updating the view on the main thread. loadPage restarts at page one and
 * replaces the items, while loadNextPage appends the next page to them. Both share pageNumber,
 * which moves forward while the server reports more pages and becomes -1 after the last one.
 */
package app.events.providers

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.events.IEventsApi
import com.dorsatix.android.data.crabapi.providers.ProvidersResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.PaginatedPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class EventProvidersPresenter(): PaginatedPresenter<Provider, EventProvidersView>() {
    private val eventsApi: IEventsApi by App.kodein.instance()
    override suspend fun fetchPage(): BaseResponse {
        // Needs savedArguments with an EVENT_ID_EXTRA string, the key EventProvidersScreen sets,
        // or the !! calls throw.
        return eventsApi.getEventProviders(savedArguments!!.getString("EVENT_ID_EXTRA")!!, pageNumber)
    }

    fun hasLoadedItems() = items.isNotEmpty()

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // -1 means there is no next page to load
            if (pageNumber == -1) {
                // Reports zero new items without any request once the last page has been loaded.
                view.showPageNumber(0)
            } else {
                val response = withContext(Dispatchers.IO) { fetchPage() }
                if (response is ProvidersResponse) {
                    if (response.paginationResult.meta.hasNextPage) {
                        pageNumber++
                    } else {
                        // For example, if page 3 reports no next page, pageNumber becomes -1 and
                        // later calls stop fetching.
                        pageNumber = -1
                    }
                    items.addAll(response.paginationResult.items)
                    view.showPageNumber(response.paginationResult.items.size)
                } else if (response is ErrorResponse) {
                    view.showError(response.error)
                } else {
                    // A response that is neither providers nor an error is shown as an unknown
                    // error.
                    view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // Resetting to 1 restarts paging even after an earlier run ended at -1.
            pageNumber = 1
            view.showEmptyView()
            val response = withContext(Dispatchers.IO) { fetchPage() }
            view.showLoading2()
            if (response is ProvidersResponse) {
                if (response.paginationResult.meta.hasNextPage) {
                    pageNumber++
                } else {
                    pageNumber = -1
                }
                // Clearing first makes a reload replace the loaded pages rather than add to them.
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

}
