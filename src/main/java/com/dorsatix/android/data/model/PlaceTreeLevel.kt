/*
 * A paged place tree entry with an optional photo, read from JSON.
 */
package com.dorsatix.android.data.model

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.google.gson.annotations.SerializedName as c_2

open class PlaceTreeLevel(
    @c_2("id") val id: String,
    @c_2("title") val title: String,
    @c_2("is_group") val isGroup: Boolean,
    @c_2("photo_id") val imageId: String?,
    @c_2("hasChildren") val hasChildren: Boolean
) : PaginationItem {
    companion object {
        const val IS_GROUP = 0
        const val IS_ITEM = 1
    }

    /**
     * Row type follows hasChildren, not isGroup: an entry with children is IS_GROUP (0) whatever
     * is_group says.
     */
    override fun getItemType(): Int = if (hasChildren) {
            IS_GROUP
        } else {
            IS_ITEM
        }
}
