/*
 * Response type whose result carries the chat user id and token, read from their matrixchat_ JSON
 * keys.
 */
package com.dorsatix.android.data.crabapi.profile

import com.dorsatix.android.data.crabapi.response.BaseResponse

import com.google.gson.annotations.SerializedName

class RefreshChatTokenResponse : BaseResponse() {
    /**
     * Filled in by deserialization; reading it before then throws, since it is lateinit.
     */
    lateinit var result: RefreshChatTokenResult

    data class RefreshChatTokenResult(
        @SerializedName("matrixchat_user_id")
        val userId: String,
        @SerializedName("matrixchat_token")
        val token: String
    )
}
