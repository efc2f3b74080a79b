/*
 * Card payment reply whose result may ask for a 3-D Secure step.
 */
package com.dorsatix.android.data.crabapi.payment

import com.dorsatix.android.data.crabapi.response.BaseResponse

import com.google.gson.annotations.SerializedName

class CardPaymentResponse : BaseResponse() {

    lateinit var result: CardPaymentResult

    class CardPaymentResult(
        val need3dsAuth: Need3DSAuth?
    )

    class Need3DSAuth(
        @SerializedName("TransactionId")
        val transactionId: String,
        @SerializedName("PaReq")
        val paReq: String,
        @SerializedName("AcsUrl")
        val acsUrl: String
    )
}
