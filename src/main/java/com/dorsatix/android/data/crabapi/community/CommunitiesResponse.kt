/*
 * Wraps a paged list of communities and exposes the inherited result as paginationResult, so code
 * that works on BasePaginationResponse can page through communities.
 */
package com.dorsatix.android.data.crabapi.community

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.place.Community

class CommunitiesResponse : BaseItemsResponse<Community>(), BasePaginationResponse<Community> {
    override val paginationResult: PaginationResult<Community>
        get() = result
}
