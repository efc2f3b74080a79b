/*
 * Reports media upload results into a Wrapper. A finished upload yields an ImageUploadResponse
 * holding the content URI. An error yields a SERVER_ERROR carrying the server's message or, when
 * that is absent, UNKNOWN_ERROR's message.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.chatapi.response.ImageUploadResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import org.matrix.androidsdk.listeners.IMXMediaUploadListener

class UploadImageListener(
        private val wrapper: ChatApiCallback.Wrapper) : IMXMediaUploadListener {
    override fun onUploadComplete(uploadId: String?, contentUri: String) {
        wrapper.response = ImageUploadResponse(contentUri)
    }

    override fun onUploadError(uploadId: String?, serverReponseCode: Int, serverErrorMessage: String?) {
        wrapper.response =
                ErrorResponse(ErrorResponse.Code.SERVER_ERROR.apply {
                    message = serverErrorMessage ?: ErrorResponse.Code.UNKNOWN_ERROR.message
                })
    }

    /**
     * Cancel, like start and progress, sets no response, so the wrapper keeps whatever value it
     * already held.
     */
    override fun onUploadCancel(uploadId: String?) {

    }

    override fun onUploadProgress(uploadId: String?, uploadStats: IMXMediaUploadListener.UploadStats?) {
    }

    override fun onUploadStart(uploadId: String?) {
    }
}
