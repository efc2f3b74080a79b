/*
 * Carries a list of BaseUser objects as a chat API response result.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.chatapi.BaseUser
import com.dorsatix.android.data.crabapi.response.BaseResponse

class UsersResponse(
    val result: List<BaseUser>
): BaseResponse()
