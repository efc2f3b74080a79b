/*
 * Adds to PaginatedView the callbacks the presenter uses to show the owner header, an empty-state
 * error and a refresh state.
 */
package app.feed.list

import app.feed.analytics.PostOwner
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.PaginatedView

interface FeedListView : PaginatedView {
    fun showHeader(owner: PostOwner)
    fun showEmptyError(error: ErrorResponse.Code)
    fun setRefreshing(refreshing: Boolean?)
}
