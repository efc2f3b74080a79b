/*
 * Describes a community sent by the server and derives display and permission values from it. Many
 * flags arrive nullable, and the getters turn null into false or an empty list. Getters such as
 * placeType and joiningType choose a value by checking event, place and provider, or the joining
 * flags, in a fixed order.
 */
package com.dorsatix.android.data.model.place

import com.dorsatix.android.data.crabapi.community.ChatRoom
import com.dorsatix.android.data.crabapi.community.schedule.Schedule
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.model.Subscriptions
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.data.model.service.ServiceLevel
import com.google.gson.annotations.SerializedName as c_2

class Community(
    @c_2("id") val id: String,
    @field:c_2("title") val title: String,
    @field:c_2("need_moderation") val needModeration: Boolean? = false,
    @field:c_2("need_additional_field") val needAdditionalField: Boolean? = false,
    @field:c_2("need_contained_in_geometry") val needContainedInGeometry: Boolean? = false,
    @field:c_2("membersCount") val membersCount: Int,
    @c_2("verified") private val verified: Boolean = true,
    @c_2("organization") val organization: Organization?,
    @field:c_2("organization_id") val organizationId: String,
    @field:c_2("contacts") private val contacts: List<Organization.Contact>?,
    @c_2("provider") val provider: Provider?,
    @c_2("place") val place: PlaceDetailed?,
    @c_2("event") val event: Event?,
    @c_2("static") val static: Static?,
    @c_2("photo_id") val photoId: String?,
    @c_2("logo_id") val logoId: String?,
    @c_2("description") val description: String?,
    @c_2("fields") val fields: Array<Field>?,
    @c_2("posts") val lastPosts: Array<FeedPost>?,
    @c_2("is_admin") private val admin: Boolean?,
    @c_2("show_workplace_tab_menu") val showWorkplaceTabMenu: Boolean,
    @c_2("closed") private val closed: Boolean?,
    @c_2("scheduleState") val scheduleState: Boolean,
    @c_2("show_workplace_top_services") val showTopServicesInWorkplace: Boolean,
    @c_2("scheduleStateTitle") val scheduleStateTitle: String?,
    @c_2("subscriptions") val subscriptions: Subscriptions?,
    @c_2("memberStatus") var memberStatus: MemberStatus?,
    @c_2("newsCount") val newsCount: Int?,
    @c_2("members") val members: List<Profile>,
    @c_2("tagline") val tagLine: String?,
    @c_2("address") val address: Address?,
    @c_2("parent") val parentCommunity: Community?,
    @c_2("type") val type: CommunityType?,
    @c_2("promoOnJoin") val promo: Promo?,
    @c_2("schedule") val schedule: Schedule?,
    @c_2("services") val popularServices: List<ServiceLevel>?,
    @c_2("servicesCount") val servicesCount: Int,
    @c_2("products") val popularProducts: List<Product>?,
    @c_2("memberRoles") val memberRoles: List<Role>?,
    @c_2("productsCount") val productsCount: Int? = 0,
    @c_2("chatRooms") val chatRooms: List<ChatRoom>?,
    @c_2("deleted") val deleted: Boolean = false,
    @c_2("show_button_all_services") val showButtonAllServices: Boolean,
    @c_2("mainProvider") val mainProvider: Provider?
) : PaginationItem {

    // Exposes the verified flag through a function while the backing property stays private.
    fun isVerified() : Boolean = verified

    enum class CommunityTypeCode {
        PLACE,
        PROVIDER,
        OFFICE,
        EVENT
    }

    // Reads the code from type without a null check, so it only works on communities whose type
    // was sent.
    val communityType: CommunityTypeCode
        get() = type!!.code

    // Maps the two joining flags to one mode, with null treated as false. For example, geometry
    // true with additional field true gives MAP_MODERATE, geometry true with additional field null
    // gives MAP_OPEN, and both false gives OPEN.
    val joiningType: JoiningType?
        get() = if (needContainedInGeometry == true) {
            if (needAdditionalField == true) {
                JoiningType.MAP_MODERATE
            } else JoiningType.MAP_OPEN
        } else if (needAdditionalField == true) {
            JoiningType.MODERATE
        } else {
            JoiningType.OPEN
        }

    val placeId: String?
        get() = place?.id

    // Checks event first and uses the community's own type title there, then the place's type,
    // then the provider's type, and falls back to the community's type. A community with both a
    // place and a provider reports the place type.
    val placeType: String?
        get() = when {
            event != null -> type?.title
            place != null -> place.type?.title
            provider != null -> provider.providerType?.title
            else -> type?.title
        }

    val providerId: String?
        get() = provider?.id

    // A missing is_admin value counts as not an admin.
    val isAdmin: Boolean
        get() = admin ?: false

    // Taken only from the place type, so communities without a place get null.
    val bGColor: String?
        get() = place?.type?.backgroundColor

    // Grants selling control to admins or to members whose roles include MODERATOR; a null role
    // list counts as no roles.
    fun canControlSelling(): Boolean {
        return admin == true || memberRoles?.contains(Role.MODERATOR) ?: false
    }

    val isClosed: Boolean?
        get() = closed

    /**
     * True when this community is the closed community of its organization.
     */
    fun isServiceCommunity(): Boolean {
        // With no organization or no closed community the left side is null, which never equals
        // the non-null id, so the result is false.
        if (organization?.communityClosed?.id == id) {
            return true
        }
        return false
    }

    class CommunityType(val title: String?, val code: CommunityTypeCode)

    class Promo(val title: String)

    enum class JoiningType {
        OPEN,
        MODERATE,
        MAP_OPEN,
        MAP_MODERATE
    }

    enum class MemberStatus {
        ACCEPTED,
        CONFIRMED,
        REJECTED
    }

    enum class Role {
        MODERATOR,
        EXECUTOR,
        COURIER
    }

    // Returns an empty list instead of null when contacts were not sent.
    fun contacts(): List<Organization.Contact> {
        return contacts ?: emptyList()
    }

}
