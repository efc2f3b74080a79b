/*
 * Provider category parsed by Gson, with accessors that fill in defaults for optional server
 * fields.
 */
package com.dorsatix.android.data.crabapi.services

import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import com.google.gson.annotations.SerializedName as c_2

class ProviderCategory(
    @field:c_2("id") val id: String,
    @field:c_2("title") val title: String,
    @field:c_2("icon_id") val iconId: String?,
    @field:c_2("code") val code: String?,
    @field:c_2("active") private val active: Boolean?,
    @field:c_2("with_preorder") val withPreorder: Boolean,
    @field:c_2("with_delivery") val withDelivery: Boolean,
    @field:c_2("title_for_preorder") private val titleForPreorder: String?,
    @field:c_2("title_for_delivery") private val titleForDelivery: String?,
    @field:c_2("tags") val tags: List<CategoryTag>
) {

    /**
     * A missing active flag counts as active.
     */
    fun isActive() = active ?: true

    /**
     * When the server sends no tab title, a localized default string is read through App.mContext;
     * for example, a null titleForDelivery yields the delivery_tab_default text.
     */
    fun titleForDelivery() = titleForDelivery ?: App.mContext.getString(R.string.delivery_tab_default)
    fun titleForPreorder() = titleForPreorder ?: App.mContext.getString(R.string.preorder_tab_default)

}
