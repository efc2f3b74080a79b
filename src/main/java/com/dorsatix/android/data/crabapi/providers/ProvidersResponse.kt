/*
 * Paged list of providers that exposes the inherited result as its paginationResult. This lets the
 * list be handled as a BasePaginationResponse.
 */
package com.dorsatix.android.data.crabapi.providers

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.place.Provider

class ProvidersResponse : BaseItemsResponse<Provider>(),
    BasePaginationResponse<Provider> {
    /**
     * The getter reads result on each access, so it reflects whatever value result holds at that
     * time.
     */
    override val paginationResult: PaginationResult<Provider> get() {
        return result
    }
}
