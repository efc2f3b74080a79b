/*
 * Holds one user profile as Gson deserializes it from server JSON, with each property bound to its
 * JSON key by @SerializedName. The class also serves as a PaginationItem, so profiles can be
 * listed as paged items. Helper methods derive display values from the raw fields: a birthday
 * check, a full name and a dialable phone number. The hand-written equals, hashCode and toString
 * replace the data-class versions: the first two compare only scalar fields, and the last prints
 * arrays by their contents.
 */
package com.dorsatix.android.data.model.profile

import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.google.gson.annotations.SerializedName
import app.util2.PriceFormatter
import org.joda.time.DateTime

data class Profile (
    @SerializedName("id") var id: String,
    @SerializedName("first_name") var firstName: String?,
    @SerializedName("last_name") var lastName: String?,
    @SerializedName("gender") var gender: Gender?,
    @SerializedName("birth_date") var birthDate: String?,
    @SerializedName("phone_number") var phoneNumber: String? = null,
    @SerializedName("photo_id") var avatarId: String? = null,
    @SerializedName("whatsapp") var whatsappUri: String? = null,
    @SerializedName("work_place_id") var workPlaceId: String? = null,
    @SerializedName("work_organization_id") var workOrganizationId: String? = null,
    @SerializedName("workPlace") var workPlace: Community? = null,
    @SerializedName("workOrganization") var workOrganization: Community? = null,
    @SerializedName("subscribed") var subscribed: Boolean = false,
    @SerializedName("is_staff") var isStaff: Boolean = false,
    @SerializedName("posts") val lastPosts: Array<FeedPost>? = null,
    @SerializedName("postsCount") val postsCount: Int? = null,
    @SerializedName("followersCount") val followersCount: Int? = null,
    @SerializedName("followingsCount") val followingsCount: Int? = null,
    @SerializedName("communitiesCount") val communitiesCount: Int? = null,
    @SerializedName("commonCommunities") var commonCommunities: Array<CommunityWrapper>? = null,
    @SerializedName("personal_room_id") var chatId: String? = null,
    @SerializedName("is_new") val isNew: Boolean?,
    @SerializedName("deleted") var deleted: Boolean = false
) : PaginationItem {

    fun wasBornToday(): Boolean {
        // A missing birth date means no birthday, so the check ends early instead of parsing.
        val date = birthDate ?: return false
        val millis = PriceFormatter.parseServerDate(date)
        val birthDate = DateTime(millis)
        val today = DateTime.now()
        // Only month and day are compared and the year is ignored, so any birth year matches when
        // month and day equal today's. Both DateTime values use the JVM default time zone.
        return today.monthOfYear == birthDate.monthOfYear
                && today.dayOfMonth == birthDate.dayOfMonth
    }

    fun getFullName(): String {
        // Kotlin templates print a null part as the text null, and the single space is always
        // present.
        return "$firstName $lastName"
    }

    // Prefixes the number with "+" unless it already starts with one
    fun getFormattedPhoneNumber(): String? {
        // When phoneNumber is null, this returns an empty text: nothing is shown and the dialer
        // opens empty (Uri.fromParts does not take null).
        val number = phoneNumber ?: return ""
        // For example, "123" becomes "+123", while "+123" is returned unchanged.
        return if (number.startsWith("+")) number else "+$number"
    }

    override fun getItemType(): Int {
        // Delegates to the default that PaginationItem supplies, so this override adds no behavior
        // of its own.
        return super.getItemType()
    }

    // Wraps the code in its own object to match JSON shaped as {"code": ...}.
    data class Gender(
        @SerializedName("code") val code: GenderCode
    )

    // Gson matches these constants by name, so a JSON value other than MALE or FEMALE does not
    // become either constant.
    enum class GenderCode {
        MALE, FEMALE
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison rather than an is check, so only Profile instances can be equal.
        if (javaClass != other?.javaClass) return false

        other as Profile

        if (id != other.id) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        // Gender is a data class, so two separately deserialized Gender objects with the
        // same code compare equal here.
        if (gender != other.gender) return false
        if (birthDate != other.birthDate) return false
        if (phoneNumber != other.phoneNumber) return false
        if (avatarId != other.avatarId) return false
        if (whatsappUri != other.whatsappUri) return false
        if (workPlaceId != other.workPlaceId) return false
        if (workOrganizationId != other.workOrganizationId) return false
        if (subscribed != other.subscribed) return false
        if (postsCount != other.postsCount) return false
        if (followersCount != other.followersCount) return false
        if (followingsCount != other.followingsCount) return false
        if (communitiesCount != other.communitiesCount) return false
        // workPlace, workOrganization, isStaff, lastPosts, commonCommunities, isNew and deleted
        // are not compared. Profiles that differ only in these fields are equal.
        if (chatId != other.chatId) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes in exactly the fields equals compares, so equal profiles always get equal hashes.
        // Each step multiplies by 31 and adds the next field's hash, and a null field adds 0.
        var result = id.hashCode()
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (birthDate?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (avatarId?.hashCode() ?: 0)
        result = 31 * result + (whatsappUri?.hashCode() ?: 0)
        result = 31 * result + (workPlaceId?.hashCode() ?: 0)
        result = 31 * result + (workOrganizationId?.hashCode() ?: 0)
        result = 31 * result + subscribed.hashCode()
        // An Int's hash is its own value, so the nullable counts are added directly, with 0 when
        // absent.
        result = 31 * result + (postsCount ?: 0)
        result = 31 * result + (followersCount ?: 0)
        result = 31 * result + (followingsCount ?: 0)
        result = 31 * result + (communitiesCount ?: 0)
        result = 31 * result + (chatId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the arrays' elements rather than their identity hashes.
        return "Profile(id=$id, firstName=$firstName, lastName=$lastName, gender=$gender, birthDate=$birthDate, phoneNumber=$phoneNumber, avatarId=$avatarId, whatsappUri=$whatsappUri, workPlaceId=$workPlaceId, workOrganizationId=$workOrganizationId, workPlace=$workPlace, workOrganization=$workOrganization, subscribed=$subscribed, isStaff=$isStaff, lastPosts=${lastPosts?.contentToString()}, postsCount=$postsCount, followersCount=$followersCount, followingsCount=$followingsCount, communitiesCount=$communitiesCount, commonCommunities=${commonCommunities?.contentToString()}, chatId=$chatId, isNew=$isNew, deleted=$deleted)"
    }

    enum class UserField {
        FIRST_NAME,
        LAST_NAME,
        GENDER,
        BIRTH_DATE,
        AVATAR,
    }

}
