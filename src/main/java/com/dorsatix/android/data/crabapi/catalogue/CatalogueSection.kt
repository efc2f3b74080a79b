/*
 * Catalogue section whose display title can take a prefix and whose root parent can be set after
 * parsing.
 */
package com.dorsatix.android.data.crabapi.catalogue

import com.google.gson.annotations.SerializedName

data class CatalogueSection(
    val id: String,
    private val title: String,
    @SerializedName("parent_id")
    val parentId: String?
) {
    /**
     * The getter falls back to title if the field is null, as when the object is built without
     * running initializers.
     */
    private var fullTitle: String? = title
        get() = field ?: title

    fun prependTitle(prefix: String) {
        fullTitle = prefix + title
    }

    fun getTitle(): String = fullTitle!!

    fun getOriginalTitle(): String = title

    private var rootParentId: String? = null

    /**
     * Falls back from the stored root to the parent, then to its own id: id "7" with parent "3"
     * gives "3".
     */
    fun getRootParentId(): String = rootParentId ?: parentId ?: id

    fun setRootParentId(id: String) {
        rootParentId = id
    }
}
