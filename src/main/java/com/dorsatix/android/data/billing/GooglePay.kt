/*
 * Assembles the JSON bodies for a card payment flow: a readiness check and a full payment-data
 * request. Each public getter starts from a fresh base carrying the API version and adds a card
 * method built from the allowed networks and auth methods. Only the payment-data request also gets
 * tokenization settings, transaction info and merchant info. A JSONException is caught and
 * returned as an empty Optional instead of being thrown. Every call builds new objects, so calls
 * share no state and need no order.
 */
package com.dorsatix.android.data.billing

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GooglePay {


    /**
     * This is a getter, not a stored value, so each read returns a new JSONObject. Both requests
     * can then add keys to it without affecting each other.
     */
    private val baseRequest: JSONObject
        get() = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    private val tokenizationSpecification: JSONObject
        get() {
            val tokenizationSpecification = JSONObject()
            tokenizationSpecification.put("type", "PAYMENT_GATEWAY")
            tokenizationSpecification.put(
                "parameters", JSONObject()
                    .put("gateway", "example")
                    .put("gatewayMerchantId", "exampleGatewayMerchantId")
            )
            return tokenizationSpecification
        }

    /**
     * This card method has no tokenization. The readiness request uses it as is, and
     * getCardPaymentMethod extends a fresh copy of it.
     */
    private fun getBaseCardPaymentMethod(): JSONObject {
        val cardPaymentMethod = JSONObject()
        cardPaymentMethod.put("type", "CARD")

        val parameters = JSONObject()
        parameters.put("allowedAuthMethods", getAllowedCardAuthMethods())
        parameters.put("allowedCardNetworks", getAllowedCardNetworks())
        cardPaymentMethod.put("parameters", parameters)

        return cardPaymentMethod
    }

    private fun getCardPaymentMethod(): JSONObject {
        val cardPaymentMethod = getBaseCardPaymentMethod()
        // The tokenization block is added here rather than in the base, which keeps it out of the
        // readiness request.
        cardPaymentMethod.put("tokenizationSpecification", GooglePay.tokenizationSpecification)
        return cardPaymentMethod
    }

    val isReadyToPayRequest: Optional<JSONObject>
        get() {
            return try {
                val isReadyToPayRequest = baseRequest
                isReadyToPayRequest.put(
                    "allowedPaymentMethods",
                    JSONArray().put(getBaseCardPaymentMethod())
                )
                Optional.of(isReadyToPayRequest)
            } catch (e: JSONException) {
                Optional.empty()
            }

        }

    /**
     * Unlike isReadyToPayRequest, this request carries the tokenized card method plus the
     * transaction and merchant objects, all built fresh on each read.
     */
    val paymentDataRequest: Optional<JSONObject>
        get() {
            return try {
                val paymentDataRequest = baseRequest
                paymentDataRequest.put("allowedPaymentMethods", JSONArray().put(getCardPaymentMethod()))
                paymentDataRequest.put("transactionInfo", getTransactionInfo())
                paymentDataRequest.put("merchantInfo", merchantInfo)
                Optional.of(paymentDataRequest)
            } catch (e: JSONException) {
                Optional.empty()
            }

        }

    private fun getAllowedCardNetworks(): JSONArray {
        return JSONArray()
            .put("AMEX")
            .put("DISCOVER")
            .put("JCB")
            .put("MASTERCARD")
            .put("VISA")
    }

    private fun getAllowedCardAuthMethods(): JSONArray {
        return JSONArray()
            .put("PAN_ONLY")
            .put("CRYPTOGRAM_3DS")
    }

    private fun getTransactionInfo(): JSONObject {
        val transactionInfo = JSONObject()
        transactionInfo.put("totalPrice", "12.34")
        transactionInfo.put("totalPriceStatus", "FINAL")
        transactionInfo.put("currencyCode", "USD")
        return transactionInfo
    }

    private val merchantInfo: JSONObject
        get() = JSONObject().put("merchantName", "Example Merchant")
}
