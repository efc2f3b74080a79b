/*
 * A paged tree entry read from JSON; its list item type is IS_GROUP (0) when is_group is true and
 * IS_ITEM (1) otherwise.
 */
package com.dorsatix.android.data.model

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.google.gson.annotations.SerializedName as c_2

open class TreeLevel(
    @c_2("id") val id: String,
    @c_2("title") val title: String,
    @c_2("is_group") val isGroup: Boolean
) : PaginationItem {
    companion object {
        const val IS_GROUP = 0

        const val IS_ITEM = 1
    }

    override fun getItemType(): Int = if (isGroup) {
            IS_GROUP
        } else {
            IS_ITEM
        }
}
