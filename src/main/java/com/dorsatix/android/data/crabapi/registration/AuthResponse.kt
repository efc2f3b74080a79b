/*
 * Authentication response whose result bundles the session token, chat credentials, the user's
 * Profile and whether the account is new. Each value is mapped from its JSON key.
 */
package com.dorsatix.android.data.crabapi.registration

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.profile.Profile

import com.google.gson.annotations.SerializedName

class AuthResponse : BaseResponse() {
    /**
     * Filled in by deserialization; reading it before then throws.
     */
    lateinit var result: AuthResult

    class AuthResult(
        @SerializedName("token")
        val token: String,
        @SerializedName("matrixchat_user_id")
        val chatUID: String,
        @SerializedName("matrixchat_token")
        val chatToken: String,
        @SerializedName("user")
        val user: Profile,
        @SerializedName("is_new")
        val isNew: Boolean
    )
}
