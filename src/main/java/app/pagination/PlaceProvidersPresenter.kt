/*
 * Loads a place's providers page by page and pushes them to a PlaceProvidersView. pageNumber holds
 * the next page to request: loadPage resets it to 1 and replaces items, and loadNextPage appends.
 * After each successful response it is either incremented or set to -1 when the server reports no
 * next page. Requests run on the IO dispatcher inside coroutines bound to job on the main
 * dispatcher, so view callbacks happen on the UI thread.
 */
package app.pagination

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.providers.IProvidersApi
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
import app.navigation.screens.ServiceLevelStep

class PlaceProvidersPresenter : PaginatedPresenter<Provider, PlaceProvidersView>() {

    private val providersApi by App.kodein.instance<IProvidersApi>()

    /**
     * The request carries the place id and the page in pageNumber.
     */
    override suspend fun fetchPage(): BaseResponse {
        // Throws if the arguments or the place id are missing; the same page number is sent for
        // both first and later loads.
        val id = savedArguments!!.getString("PLACE_ID_EXTRA")!!
        return providersApi.getPlaceProviders(id, pageNumber)
    }

    /**
     * Appends the next page; the fragment calls it on each load-more
     * request.
     */
    override fun loadNextPage() {
        // Example: the first load gets hasNextPage true, so pageNumber is 2 and this call fetches
        // page 2; if that reply says no next page, pageNumber becomes -1 and later calls fetch
        // nothing.
        GlobalScope.launch(Dispatchers.Main + job) {
            // -1 means there are no further pages to load
            if (pageNumber == -1) {
                view.showPageNumber(0)
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }

            when (response) {
                is ProvidersResponse -> {
                    val paginationResult = response.paginationResult
                    val hasNextPage = paginationResult.meta.hasNextPage
                    if (hasNextPage) {
                        pageNumber++
                    } else {
                        pageNumber = -1
                    }
                    items.addAll(paginationResult.items)
                    // Passes the count of items just added, not a page index; the -1 branch above
                    // passes 0.
                    view.showPageNumber(paginationResult.items.size)
                }
                is ErrorResponse -> {
                    // Errors on later pages use showError, leaving the loaded list in place, while
                    // loadPage reports showFatalError.
                    view.showError(response.error)
                }
                else -> {
                    view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }

    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // Resetting here also restarts paging after a fatal-error retry.
            pageNumber = 1
            view.showEmptyView()
            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }

            view.showLoading2()
            when (response) {
                is ProvidersResponse -> {
                    val paginationResult = response.paginationResult
                    val hasNextPage = paginationResult.meta.hasNextPage
                    if (hasNextPage) {
                        pageNumber++
                    } else {
                        pageNumber = -1
                    }
                    // Clearing first keeps a repeated loadPage from duplicating rows.
                    items.clear()
                    items.addAll(paginationResult.items)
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

    fun openProvider(provider: Provider) {
        val id = savedArguments!!.getString("PLACE_ID_EXTRA")!!
        // Navigates using the provider's own id and title; the other two arguments are fixed.
        router.navigateTo(ServiceLevelStep(provider.id, null,
            provider.title, false))
    }

}
