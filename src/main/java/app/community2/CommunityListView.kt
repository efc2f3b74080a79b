/*
 * Defines the view contract for a paginated community list, through which a presenter switches
 * between progress, content, empty and error states.
 */
package app.community2

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.PaginatedView
import app.community.BaseView

interface CommunityListView : PaginatedView, BaseView {
    fun hideProgress()
    fun showProgress()
    fun showContent()
    fun showEmptyState()
    fun showErrorState(errorCode: ErrorResponse.Code)
}
