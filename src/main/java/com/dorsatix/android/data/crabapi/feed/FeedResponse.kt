/*
 * Response for one page of FeedPost items. It exposes result through paginationResult, so paging
 * code can handle it like the other paginated responses.
 */
package com.dorsatix.android.data.crabapi.feed

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse

class FeedResponse : BaseResponse(), BasePaginationResponse<FeedPost> {
    lateinit var result: PaginationResult<FeedPost>
    override val paginationResult get() = result
}
