/*
 * Screen contract for the community list, adding callbacks to BaseView for list content, members,
 * categories, join, leave and delete outcomes, paging, and empty or offline states.
 */
package app.community

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile

interface CommunityListView : BaseView{
    fun showCommunities(communities: List<Community>)

    /**
     * A null newCommunity is allowed by the signature, and what it means is left to the
     * implementing view.
     */
    fun updateCommunity(oldCommunity: Community, newCommunity: Community?)

    /**
     * count is shown alongside the member list, not derived from its size.
     */
    fun showMembers(items: List<Profile>, count: Int)

    fun showFollowSuccess()

    fun showCategories(categories: List<ProviderCategory>)

    fun showEmpty()

    fun hideEmpty()

    fun showSuccess()

    fun hideSuccess()

    /**
     * These are separate from showLoading, so the main loader and the load-more indicator can be
     * toggled independently.
     */
    fun showLoadingMore()

    fun hideLoadingMore()

    fun showJoinSuccess()

    fun showLeaveSuccess()

    fun showDeleteSuccess()

    fun closeScreen()

    fun showError(error: ErrorResponse.Code)

    fun showJoinError(error: ErrorResponse.Code)

    fun showDeleteError(error: ErrorResponse.Code)

    fun hideRefresh()

    fun hideProgress()

    fun showNoInternet()

    fun hideLoading2()

    fun showEmptyState()

    fun showContent()
}
