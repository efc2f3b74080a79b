/*
 * A paged list of Event items. paginationResult returns the inherited result through
 * BasePaginationResponse.
 */
package com.dorsatix.android.data.crabapi.places

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.place.Event

class EventsResponse : BaseItemsResponse<Event>(), BasePaginationResponse<Event> {
    override val paginationResult: PaginationResult<Event>
        get() = result
}
