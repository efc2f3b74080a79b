/*
 * A product section with a display title that can take a prefix, and a root parent id that falls
 * back step by step.
 */
package com.dorsatix.android.data.crabapi.products

import com.google.gson.annotations.SerializedName as c_2

data class ProductSection(
    val id: String,
    private val title: String,
    @c_2("parent_id") val parentId: String?
) {
    private var fullTitleValue: String? = title
    private val fullTitle: String get() = fullTitleValue ?: title

    private var rootParentIdOverride: String? = null
    /**
     * Resolves as the override, else parentId, else id, so a section with no parent is its own
     * root.
     */
    var rootParentId: String
    get() = rootParentIdOverride ?: parentId ?: id
    set(value) { rootParentIdOverride = value }

    // The displayed title, including any prefix added by prependTitle
    fun getTitle(): String = fullTitle

    fun getOriginalTitle(): String = title

    /**
     * Always builds on the original title, so a second call replaces the first prefix instead of
     * stacking.
     */
    fun prependTitle(prefix:String) {
        fullTitleValue = prefix + title
    }
}
