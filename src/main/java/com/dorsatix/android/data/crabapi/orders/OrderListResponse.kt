/*
 * A paged order response. Its inherited result carries meta.totalCount, which OrderApi reads for
 * the new-task count.
 */
package com.dorsatix.android.data.crabapi.orders

import com.dorsatix.android.data.crabapi.pagination.PaginationResult
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseItemsResponse
import com.dorsatix.android.data.model.order.Order

class OrderListResponse : BaseItemsResponse<Order>(), BasePaginationResponse<Order> {
    override val paginationResult: PaginationResult<Order>
        get() = result
}
