/*
 * Callbacks a presenter uses to drive a community detail screen: progress and content visibility,
 * separate error reports for order, cart, network, place and profile requests, success and retry
 * prompts, and display of a community with its profiles.
 */
package app.communitydetail

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile

import com.arellomobile.mvp.MvpView

interface CommunityDetailView : MvpView {

    fun hideProgress()

    fun showContent()

    fun hideContent()

    fun showLoading3()

    fun hideLoading3()

    fun showOrderError(error: ErrorResponse.Code)

    fun showCartError(error: ErrorResponse.Code)

    fun showNetworkError(error: ErrorResponse.Code)

    fun showPlaceError(error: ErrorResponse.Code)

    fun showProfileError(error: ErrorResponse.Code)

    fun showRetry()

    fun showSuccess()

    fun dismiss()

    fun showCommunity(community: Community)

    fun showProfiles(currentprofile: String?, list: List<Profile>, actualcount: Int)

    fun showEmptyState()

    fun close()
}
