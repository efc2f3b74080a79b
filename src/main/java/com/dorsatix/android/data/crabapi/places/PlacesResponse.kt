/*
 * A list response of places that also serves as a paginated response: its pagination result is the
 * same object the items response keeps in result.
 */
package com.dorsatix.android.data.crabapi.places

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.place.Place

class PlacesResponse : BaseItemsResponse<Place>(), BasePaginationResponse<Place> {
    override val paginationResult: PaginationResult<Place>
        get() = result
}
