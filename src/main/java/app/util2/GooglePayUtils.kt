/*
 * Sets up the Google Pay Wallet API. createPaymentsClient builds a production-environment client
 * from the application context. checkIsReadyGooglePay asks that client whether card or
 * tokenized-card payment is available. createPaymentRequest builds a final-price request for Visa
 * and Mastercard, tokenized through a payment gateway that receives the given public key as its
 * merchant id. The readiness check turns the task's completion callback into a suspend result by
 * polling a shared variable.
 */
package app.util2

import com.dorsatix.android.App
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.CardRequirements
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

object GooglePayUtils {

    suspend fun checkIsReadyGooglePay(client: PaymentsClient): Boolean {

        val request = IsReadyToPayRequest.newBuilder()
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .build()

        // Null means the completion listener has not run yet; the listener replaces it with true
        // or false.
        var result: Boolean? = null
        val task = client.isReadyToPay(request)
        task.addOnCompleteListener {
            try {
                // getResult rethrows the task's ApiException, and the catch block maps it to
                // false, so a failed check reads as "not ready".
                result = it.getResult(ApiException::class.java)
            } catch (e: ApiException) {
                e.printStackTrace()
                result =  false
            }

        }
        // Checks every 100 ms for at most 5000 ms; for example, a callback at 250 ms is seen at
        // the 300 ms check.
        withTimeoutOrNull(5000) { while(result == null) { delay(100) } }
        // If the timeout expired, result is still null and the method reports false.
        return result ?: false
    }

    fun createPaymentsClient() : PaymentsClient {

        val walletOptions = Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .setTheme(WalletConstants.THEME_LIGHT)
                .build()

        return Wallet.getPaymentsClient(App.mContext, walletOptions)
    }

    /**
     * The total is passed to the wallet as the string given, and the price status is final, so the
     * amount is shown as fixed.
     */
    fun createPaymentRequest(currencyCode: String, sum: String, publicKey: String): PaymentDataRequest {

        val builder = PaymentDataRequest.newBuilder()
                .setTransactionInfo(
                        TransactionInfo.newBuilder()
                                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                                .setTotalPrice(sum)
                                .setCurrencyCode(currencyCode)
                                .build())
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .setCardRequirements(
                        CardRequirements.newBuilder()
                                .addAllowedCardNetworks(listOf(WalletConstants.CARD_NETWORK_VISA,
                                        WalletConstants.CARD_NETWORK_MASTERCARD))
                                .build())

        // The gateway parameters tie the token to the gateway, with publicKey sent as the merchant
        // id.
        val parameters = PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                .addParameter("gateway", "cloudpayments")
                .addParameter("gatewayMerchantId", publicKey)
                .build()

        builder.setPaymentMethodTokenizationParameters(parameters)

        return builder.build()

    }
}
