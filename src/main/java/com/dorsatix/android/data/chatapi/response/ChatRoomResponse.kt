/*
 * Holds a ChatRoom that is set after construction, since result is lateinit; reading it first
 * throws.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.crabapi.community.ChatRoom
import com.dorsatix.android.data.crabapi.response.BaseResponse

open class ChatRoomResponse : BaseResponse() {
    lateinit var result: ChatRoom
}
