/*
 * Carries one BaseMessage; MessageCreationListener delivers its locally built messages this way.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.data.crabapi.response.BaseResponse

class MessageResponse(
    val result: BaseMessage
): BaseResponse()
