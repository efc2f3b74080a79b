/*
 * Reply carrying one payment method as its result.
 */
package com.dorsatix.android.data.crabapi.payment

import com.dorsatix.android.data.crabapi.response.BaseResponse

class MethodResponse : BaseResponse() {
    lateinit var result: PaymentMethod
}
