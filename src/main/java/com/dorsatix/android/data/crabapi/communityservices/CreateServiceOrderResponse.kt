/*
 * Order-submission response whose result.orderId maps the JSON "id" key; reading the lateinit
 * result before it is set throws.
 */
package com.dorsatix.android.data.crabapi.communityservices

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.google.gson.annotations.SerializedName as c_2

class CreateServiceOrderResponse: BaseResponse() {
    lateinit var result: Result

    class Result(
        @c_2("id")
        val orderId: String
    )
}
