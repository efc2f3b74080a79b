/*
 * Carries a list of BaseDialog objects as a chat API response result.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.chatapi.BaseDialog
import com.dorsatix.android.data.crabapi.response.BaseResponse

class DialogsResponse(
    val result: List<BaseDialog>
): BaseResponse()
