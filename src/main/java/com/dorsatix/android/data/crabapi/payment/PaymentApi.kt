/*
 * Implements the payment contract by running each call through the base API executor.
 */
package com.dorsatix.android.data.crabapi.payment

import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse

class PaymentApi : BaseCrabApi(), IPaymentApi {

    /**
     * The id may be null and is passed on unchanged.
     */
    override fun loadMethods(id: String?): BaseResponse = exec(service.getPaymentMethods(id))
    override fun removeMethod(methodId: String): BaseResponse = exec(service.deleteCard(methodId))
}
