/*
 * Adds join callbacks to the paginated view, each given the community id that joinOpenCommunity
 * passes.
 */
package app.community3

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.PaginatedView

interface ProfilePlacesView : PaginatedView {
    fun showJoinSuccess(communityId: String)
    fun showJoinError(communityId: String, error: ErrorResponse.Code)
    fun showJoinProgress(communityId: String)
}
