/*
 * Upload reply whose result is the stored image.
 */
package com.dorsatix.android.data.crabapi.photo

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.image.Image

class ImageUploadedResponse : BaseResponse() {
    lateinit var result: Image
}
