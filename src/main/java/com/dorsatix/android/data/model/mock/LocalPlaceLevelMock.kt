/*
 * Builds an in-memory place tree for list adapters: each node holds its children, and isGroup
 * decides whether it renders as GROUP_TYPE (0) or NO_GROUP_TYPE (1).
 */
package com.dorsatix.android.data.model.mock

import com.chad.library.adapter.base.entity.MultiItemEntity

open class LocalPlaceLevelMock(
    val id: String,
    val title: String,
    val children: List<LocalPlaceLevelMock>,
    val isGroup: Boolean
) : MultiItemEntity {
    override fun getItemType(): Int = if (isGroup) {
            GROUP_TYPE
        } else {
            NO_GROUP_TYPE
        }

    companion object {
        const val GROUP_TYPE = 0
        const val NO_GROUP_TYPE = 1
    }
}
