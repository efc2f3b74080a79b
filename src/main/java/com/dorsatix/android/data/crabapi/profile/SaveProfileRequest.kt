/*
 * Request body for saving a profile, where each property is serialized under its snake_case JSON
 * key. The photo id and push token default to null, so callers may leave them out.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.model.profile.Profile

import com.google.gson.annotations.SerializedName

class SaveProfileRequest(
    @SerializedName("first_name")
    var firstName: String?,
    @SerializedName("last_name")
    var lastName: String?,
    @SerializedName("gender")
    var gender: Profile.GenderCode?,
    @SerializedName("birth_date")
    var birthDate: String?,
    @SerializedName("photo_id")
    var avatarId: String? = null,
    @SerializedName("push_token")
    var pushToken: String? = null
) {
    companion object {
        /**
         * Builds a request whose first name is an empty string and whose other fields are all
         * null.
         */
        fun newEmptyRequest(): SaveProfileRequest {
            return SaveProfileRequest("", null, null, null)
        }
    }
}
