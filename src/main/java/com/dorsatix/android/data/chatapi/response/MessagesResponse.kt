/*
 * Carries a list of BaseMessage objects as a chat API response result.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.data.crabapi.response.BaseResponse

class MessagesResponse(
    val result: List<BaseMessage>
): BaseResponse()
