/*
 * A paginated list of members, each a Profile with an admin flag, exposing its items through
 * BasePaginationResponse.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.profile.Profile
import com.google.gson.annotations.SerializedName as c_2

class ParticipantsResponse : BaseItemsResponse<ParticipantsResponse.Member>(), BasePaginationResponse<ParticipantsResponse.Member> {
    class Member(val user: Profile, @c_2("is_admin") val isAdmin: Boolean): PaginationItem

    /**
     * Returns the same result object inherited from BaseItemsResponse.
     */
    override val paginationResult: PaginationResult<Member>
        get() = result
}
