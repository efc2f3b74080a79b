/*
 * Holds the user's own profile as a Gson-mapped record whose fields read and write the snake_case
 * JSON keys named in each annotation. The four optional contact and workplace fields default to
 * null when omitted.
 */
package com.dorsatix.android.data.localstorage

import com.dorsatix.android.data.model.profile.Profile
import com.google.gson.annotations.SerializedName

data class PrefsSelfProfile(
        @SerializedName("id") var id: String,
        @SerializedName("first_name") var firstName: String?,
        @SerializedName("last_name") var lastName: String?,
        @SerializedName("gender") var gender: Profile.Gender?,
        @SerializedName("birth_date") var birthDate: String?,
        @SerializedName("is_staff") var isStaff: Boolean?,
        @SerializedName("phone_number") var phoneNumber: String? = null,
        @SerializedName("photo_id") var avatarId: String? = null,
        @SerializedName("whatsapp") var whatsappUri: String? = null,
        @SerializedName("work_place_id") var workPlaceId: String? = null,
        @SerializedName("work_organization_id") var workOrganizationId: String? = null
) {
            /**
             * Built on each read from the current first and last name, with one space between
             * them, so it reflects later changes to either var.
             */
            val fullName: String
            get() = "${firstName} ${lastName}"
}
