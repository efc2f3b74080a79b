/*
 * Carries a string result that may be null, as a BaseResponse.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.crabapi.response.BaseResponse

class StringResponse(
    val result: String?
): BaseResponse()
