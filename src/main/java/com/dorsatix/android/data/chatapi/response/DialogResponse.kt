/*
 * Carries a single BaseDialog as the result of a chat API call.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.chatapi.BaseDialog
import com.dorsatix.android.data.crabapi.response.BaseResponse

class DialogResponse(
    val result: BaseDialog
): BaseResponse()
