/*
 * The same paging wrapper as PlaceTreeResponse, but for TreeLevel items. paginationResult returns
 * the inherited result.
 */
package com.dorsatix.android.data.crabapi.fields

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.TreeLevel

class TreeResponse : BaseItemsResponse<TreeLevel>(), BasePaginationResponse<TreeLevel> {
    override val paginationResult: PaginationResult<TreeLevel>
        get() = result
}
