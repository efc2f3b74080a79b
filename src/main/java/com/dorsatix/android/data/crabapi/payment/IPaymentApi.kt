/*
 * Contract for loading saved payment methods and deleting one by id.
 */
package com.dorsatix.android.data.crabapi.payment

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface IPaymentApi {
    fun loadMethods(id: String?): BaseResponse
    fun removeMethod(methodId: String): BaseResponse
}
