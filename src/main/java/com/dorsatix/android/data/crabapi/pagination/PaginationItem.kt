package com.dorsatix.android.data.crabapi.pagination

import app.list.b_2

/**
 * Every pagination item reports list item type 0 unless an implementer overrides it.
 */
interface PaginationItem : b_2 {
    override fun getItemType() = 0
}
