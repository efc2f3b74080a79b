/*
 * Lets list responses expose their items as a PaginationResult of a PaginationItem type.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.pagination.PaginationResult

interface BasePaginationResponse<T: PaginationItem> {
    val paginationResult: PaginationResult<T>
}
