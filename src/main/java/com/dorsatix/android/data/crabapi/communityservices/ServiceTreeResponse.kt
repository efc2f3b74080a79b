/*
 * Paged list response of ServiceLevel items that exposes the inherited result as its
 * paginationResult, so pagination code can read it through BasePaginationResponse.
 */
package com.dorsatix.android.data.crabapi.communityservices

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.service.ServiceLevel

class ServiceTreeResponse: BaseItemsResponse<ServiceLevel>(), BasePaginationResponse<ServiceLevel> {
    override val paginationResult: PaginationResult<ServiceLevel> get() = result
}
