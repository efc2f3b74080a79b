/*
 * A paginated list of Profile items that acts as its own PaginationResult through
 * BasePaginationResponse. ProfileApi turns it into a ParticipantsResponse.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.profile.Profile

class ProfileListResponse : BaseItemsResponse<Profile>(), BasePaginationResponse<Profile> {
    override val paginationResult: PaginationResult<Profile>
        get() = result
}
