/*
 * A paged list of PlaceTreeLevel items. paginationResult exposes the inherited result through
 * BasePaginationResponse, so generic paging code can read this response like the others.
 */
package com.dorsatix.android.data.crabapi.fields

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.PlaceTreeLevel

class PlaceTreeResponse : BaseItemsResponse<PlaceTreeLevel>(), BasePaginationResponse<PlaceTreeLevel> {
    override val paginationResult: PaginationResult<PlaceTreeLevel>
        get() = result
}
