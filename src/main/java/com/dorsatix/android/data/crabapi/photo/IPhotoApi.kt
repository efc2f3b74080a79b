/*
 * Contract for uploading an image file and building an image's download URL.
 */
package com.dorsatix.android.data.crabapi.photo

import com.dorsatix.android.data.crabapi.response.BaseResponse

import java.io.File

interface IPhotoApi {
    fun uploadImage(_imgFile: File): BaseResponse
    fun getImageLink(imageId: String): String
}
