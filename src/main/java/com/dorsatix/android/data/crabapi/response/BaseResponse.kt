/*
 * Common root of the API responses here, holding status and code.
 */
package com.dorsatix.android.data.crabapi.response

abstract class BaseResponse {

    val status: Int = -1
    var code: Int? = null
        private set

}
