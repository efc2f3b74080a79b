/*
 * Base for chat SDK ApiCallbacks that turns each failure kind into an ErrorResponse stored in a
 * Wrapper. Subclasses implement onSuccess and write their own result into the same Wrapper, which
 * the caller reads once the request finishes.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError

abstract class ChatApiCallback<T> (val responseWrapper: Wrapper) :
    ApiCallback<T> {
    override fun onMatrixError(e: MatrixError) {
        val error = ErrorResponse.Code.SERVER_ERROR
        error.message = e.message
        responseWrapper.response = ErrorResponse(error)
    }

    override fun onNetworkError(e: Exception?) {
        e?.printStackTrace()
        responseWrapper.response = ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
    }

    /**
     * A non-null exception message is reported as SERVER_ERROR carrying that message; a null
     * exception or a null message gives UNKNOWN_ERROR.
     */
    override fun onUnexpectedError(e: Exception?) {
        e?.printStackTrace()
        responseWrapper.response = if (e?.message != null) ErrorResponse(
                ErrorResponse.Code.SERVER_ERROR.apply { message = e.message!! }
        ) else {
            ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    class Wrapper(
            var response: BaseResponse? = null
    ) {
        /**
         * The rename is needed because the var property already generates a JVM setter named
         * setResponse with the same signature.
         */
        @JvmName("putResponse")
        fun setResponse(value: BaseResponse?) {
            response = value
        }
    }
}
