/*
 * Carries the integer result of a back-pagination call as a BaseResponse.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.crabapi.response.BaseResponse

class BackPaginateResponse(
    val result: Int
): BaseResponse()
