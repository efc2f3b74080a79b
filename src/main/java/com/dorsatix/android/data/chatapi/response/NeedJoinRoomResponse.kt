/*
 * A response that carries only an invited flag and has no result field.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.crabapi.response.BaseResponse

class NeedJoinRoomResponse(
    val invited: Boolean
): BaseResponse()
