/*
 * List item type for paged results, reporting adapter item type 0.
 */
package com.dorsatix.android.data.crabapi.pagination

import com.chad.library.adapter.base.entity.MultiItemEntity

interface PaginationItem : MultiItemEntity {
    override fun getItemType() = 0
}
