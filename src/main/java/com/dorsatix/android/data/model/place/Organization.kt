/*
 * Gson-mapped organization with an optional address, image ids, provider type and several linked
 * communities, usable as a pagination item. It nests the Contact model, whose type wraps a fixed
 * set of channel codes.
 */
package com.dorsatix.android.data.model.place

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.google.gson.annotations.SerializedName

open class Organization(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("address") val address: Address?,
    @SerializedName("photo_id") val photoId: String?,
    @SerializedName("logo_id") val logoId: String?,
    @SerializedName("providerType") val providerType: Provider.ProviderType?,
    @SerializedName("communityProvider") val communityProvider: Community? = null,
    @SerializedName("communityClosed") val communityClosed: Community? = null
) : PaginationItem {

    @SerializedName("community")
    open val community: Community? = null

    /**
     * Returns community unless its id equals communityId, then communityClosed under the same
     * test, else null, and communityProvider is never checked. For example, with community "a" and
     * communityClosed "b", passing "a" yields "b". A null community is returned as is, because
     * null?.id never equals a non-null id.
     */
    fun getLinkedCommunity(communityId: String): Community? {
        return if (community?.id != communityId) {
            community
        } else {
            if (communityClosed?.id != communityId) {
                communityClosed
            } else {
                null
            }
        }
    }

    class Contact(
        val type: Type,
        val value: String,
        val title: String,
        val comment: String?
    ) {
        class Type(
            val code: Code
        ) {
            enum class Code {
                PHONE,
                WEBSITE,
                EMAIL,
                WHATSAPP,
                TELEGRAM,
                LINK,
                WEBFORM,
                YOUTUBE
            }
        }
    }
}
