/*
 * Paged payment-method list that exposes its result through the shared pagination contract.
 */
package com.dorsatix.android.data.crabapi.payment

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse

class MethodListResponse : BaseItemsResponse<PaymentMethod>(), BasePaginationResponse<PaymentMethod> {
    /**
     * The items result is returned unchanged as the page.
     */
    override val paginationResult: PaginationResult<PaymentMethod> get() = result
}
