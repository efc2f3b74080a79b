/*
 * A paged list of CommunityWrapper items. paginationResult returns the inherited result, so
 * generic paging code can read this response like the other paged responses.
 */
package com.dorsatix.android.data.crabapi.places

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.place.CommunityWrapper

class CommunityWrappersResponse : BaseItemsResponse<CommunityWrapper>(), BasePaginationResponse<CommunityWrapper> {
    override val paginationResult: PaginationResult<CommunityWrapper>
        get() = result
}
