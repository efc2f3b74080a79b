/*
 * Gson-mapped list entry that pairs an optional community and its field data with the user's admin
 * and confirmation flags, usable both as a typed list item and as a pagination item.
 */
package com.dorsatix.android.data.model.place

import app.list.ItemTyped
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.google.gson.annotations.SerializedName

class CommunityWrapper(
    @SerializedName("is_admin") val isAdmin: Boolean,
    @SerializedName("confirmed") val isConfirmed: Boolean,
    @SerializedName("community") val community: Community?,
    @SerializedName("fieldsData") val fields: Array<Field>?
) : ItemTyped, PaginationItem {

    var isSubscribeLoading = false

    override fun getItemType(): Int {
        // Admin entries get view type 1 and every other entry gets 0, using the PlaceBase
        // constants.
        return if (isAdmin) PlaceBase.IS_ADMIN else PlaceBase.IS_NOT_ADMIN
    }
}
