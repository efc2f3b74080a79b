/*
 * Request body carrying the text of a chat's first message.
 */
package com.dorsatix.android.data.crabapi.profile

data class FirstChatMessageRequest(
    val message: String
)
