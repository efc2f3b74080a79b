/*
 * Loads nearby events page by page from the events API on the IO dispatcher and reports to the
 * view on the main thread. pageNumber holds the page to fetch next, or -1 once the server says no
 * page follows. loadPage resets it to 1 and replaces items, while loadNextPage appends to items.
 */
package app.events

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.events.IEventsApi
import com.dorsatix.android.data.crabapi.places.EventsResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Event
import com.dorsatix.android.layers.PaginatedPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class EventsNearbyPresenter : PaginatedPresenter<Event, EventsNearbyView>() {
    private val eventsApi by App.kodein.instance<IEventsApi>()
    /**
     * Reads the current pageNumber, so callers set it before each fetch.
     */
    override suspend fun fetchPage(): BaseResponse = eventsApi.getNearestEventsWithGeo(pageNumber)

    fun hasData() = items.isNotEmpty()

    override fun loadNextPage() {
        GlobalScope.launch(
            Dispatchers.Main
        ) {
            when {
                // With no next page, the view is told zero items arrived and no request is made.
                pageNumber == -1 -> {
                    view.showPageNumber(0)
                }
                else -> {
                    when (val response =
                        withContext(Dispatchers.IO) {
                            fetchPage()
                        }) {
                        is EventsResponse -> {
                            // For example, fetching page 2 with hasNextPage true moves pageNumber
                            // to 3; false sets it to -1, so the next call stops at the branch
                            // above.
                            if (response.paginationResult.meta.hasNextPage)
                                pageNumber++
                            else
                                pageNumber = -1
                            items.addAll(response.paginationResult.items)
                            view.showPageNumber(response.paginationResult.items.size)
                        }
                        is ErrorResponse -> {
                            // Errors on later pages go to showError and leave the items already
                            // loaded in place; loadPage reports its failures through
                            // showFatalError instead.
                            view.showError(response.error)
                        }
                        else -> {
                            view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }

    override fun loadPage() {
        GlobalScope.launch(
            Dispatchers.Main
        ) {
            pageNumber = 1
            // The loading frame is shown before the request and hidden by showLoading2 once any
            // response arrives.
            view.showEmptyView()

            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }
            view.showLoading2()
            when (response) {
                is EventsResponse -> {
                    if(response.paginationResult.meta.hasNextPage)
                        pageNumber++
                    else
                        pageNumber = -1
                    // Items are cleared only after a successful response, so a failed refresh
                    // keeps the previous list in the presenter.
                    items.clear()
                    items.addAll(response.paginationResult.items)
                    view.showItems(items)
                    onSuccess(response)
                }
                is ErrorResponse -> {
                    view.showFatalError(response.error)
                }
                else -> {
                    view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }
    }
}
