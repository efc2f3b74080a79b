/*
 * Carries the result of an image upload as a non-null string.
 */
package com.dorsatix.android.data.chatapi.response

import com.dorsatix.android.data.crabapi.response.BaseResponse

class ImageUploadResponse(
    val result: String
): BaseResponse()
