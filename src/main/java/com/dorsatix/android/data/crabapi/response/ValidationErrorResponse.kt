/*
 * Error response listing validation messages, each paired with its field name.
 */
package com.dorsatix.android.data.crabapi.response

class ValidationErrorResponse(val result: Array<ValidationErrorResult>) : ErrorResponse() {

    class ValidationErrorResult(val message: String, val field: String)

}
