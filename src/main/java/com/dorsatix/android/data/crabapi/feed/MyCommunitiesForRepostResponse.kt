/*
 * Page of the user's communities offered as repost targets. It reuses BaseItemsResponse for the
 * data and also implements the shared pagination contract.
 */
package com.dorsatix.android.data.crabapi.feed

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.place.Community

class MyCommunitiesForRepostResponse : BaseItemsResponse<Community>(),
    BasePaginationResponse<Community> {
    /**
     * Forwards the inherited result to the pagination contract.
     */
    override val paginationResult get() = result
}
