/*
 * Uploads an image. It compresses the file, then derives a MIME type from the compressed file's
 * extension. It sends the file as a multipart form part through the base API executor. If no
 * extension or MIME type can be derived, the upload returns an error response and sends no
 * request.
 */
package com.dorsatix.android.data.crabapi.photo

import android.webkit.MimeTypeMap

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import id.zelory.compressor.Compressor

class PhotoApi : BaseCrabApi(), IPhotoApi {

    /**
     * Only formats a string. For example, "abc" gives API_URL followed by "image/abc/get".
     */
    override fun getImageLink(imageId: String) = "${API_URL}image/$imageId/get"

    override fun uploadImage(_imgFile: File): BaseResponse {
        // Downscale the image to at most 2000 px before uploading
        val compressedImgFile = Compressor(App.mContext)
            .setMaxWidth(2000)
            .setMaxHeight(2000)
            .compressToFile(_imgFile)

        // A null here or on the MIME lookup returns UNSUPPORTED_IMAGE_CONTENT_TYPE without
        // uploading.
        val ext = MimeTypeMap.getFileExtensionFromUrl(compressedImgFile.absolutePath)
            ?: return ErrorResponse(ErrorResponse.Code.UNSUPPORTED_IMAGE_CONTENT_TYPE)

        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: return ErrorResponse(ErrorResponse.Code.UNSUPPORTED_IMAGE_CONTENT_TYPE)
        val requestFile = RequestBody.create(MediaType.parse(type), compressedImgFile)
        // The part is named "File[upload]" and uses the compressed file's name.
        val body = MultipartBody.Part.createFormData("File[upload]", compressedImgFile.name, requestFile)

        // The result is whatever the executor yields for the upload call.
        return exec(service.uploadImage(body))
    }
}
