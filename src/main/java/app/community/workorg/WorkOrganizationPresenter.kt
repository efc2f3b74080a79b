/*
 * Loads a community's organizations page by page and lets the user mark one of them as their
 * workplace. loadPage restarts from page 1 and replaces the item list, while loadNextPage appends
 * the following page. Both run fetchPage on the IO dispatcher and update the view back on Main.
 * pageNumber is shared state: it advances while the server reports another page and becomes -1
 * after the last one. Every coroutine runs under job, and savedArguments must hold the community
 * id (and the name, for selection) before any call.
 */
package app.community.workorg

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.community.CommunitiesResponse
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.layers.PaginatedPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class WorkOrganizationPresenter : PaginatedPresenter<Community, WorkOrganizationView>() {

    private val communityApi: ICommunityApi by App.kodein.instance()

    override suspend fun fetchPage(): BaseResponse {
        // Read on every fetch, so it throws if the arguments or the id are absent.
        val communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")
        return communityApi.getCommunityOrganizations(communityId!!, pageNumber)
    }

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // -1 marks that the last page has already been loaded
            if (pageNumber == -1) {
                // Reporting zero new items ends the request without a network call.
                view.showPageNumber(0)
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }
            if (response is CommunitiesResponse) {
                // For example, page 2 with hasNextPage true gives 3; false gives -1, so the next
                // call returns early.
                if (response.paginationResult.meta.hasNextPage)
                    pageNumber++
                else pageNumber = -1

                items.addAll(response.paginationResult.items)
                view.showPageNumber(response.paginationResult.items.size)
            } else if (response is ErrorResponse) {
                // Errors leave pageNumber unchanged, so a retry requests the same page again.
                view.showNextPageError(response.error)
            } else {
                view.showNextPageError(ErrorResponse.Code.UNKNOWN_ERROR)
            }

        }
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // Resets even a -1 left by an earlier full load.
            pageNumber = 1
            view.showEmptyView()
            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }
            view.showLoading2()
            if (response is CommunitiesResponse) {
                if (response.paginationResult.meta.hasNextPage)
                    pageNumber++
                else pageNumber = -1

                // The list is cleared only after a successful response, so a failed reload keeps
                // the earlier items.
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
     * Stays false if the first page came back empty.
     */
    fun isLoaded() = items.isNotEmpty()

    /**
     * Returns the launched Job.
     */
    fun selectOrganization(community: Community) = GlobalScope.launch(Dispatchers.Main + job) {
        view.showProgress()

        val communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
        val communityName = savedArguments!!.getString("COMMUNITY_NAME_EXTRA")!!
        val response = withContext(Dispatchers.IO) {
            // The chosen organization's id is the target, and the current community id goes in the
            // request body.
            communityApi.setOrganizationAsWork(community.id, ICommunityApi.SetAsWorkRequest(communityId))
        }
        if (response is OkResponse) {
            // The broadcast happens before the view is told, and analytics are updated last.
            EventBus.instance.notifyAction(EventBus.EventAction.COMMUNITY_STATUS_CHANGED)
            view.onOrganizationSet()
            Crabalytics.updateProfileFields(
                Crabalytics.ProfileAttr.WORKPLACE_NAME to communityName,
                Crabalytics.ProfileAttr.WORKPLACE_ID to communityId
            )
        } else if (response is ErrorResponse)
            view.showError(response.error)
        else
            view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
    }
}
