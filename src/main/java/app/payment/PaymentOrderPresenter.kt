/*
 * Runs a payment screen for one order: it loads the payment methods on offer and submits payment
 * either with a saved card id or with a cryptogram, reporting progress, errors and any 3-D Secure
 * step to a PaymentOrderView. Each action launches a coroutine on the main dispatcher joined with
 * job, does network and Google Pay work on the IO dispatcher, then updates the view back on main.
 * The order is parsed again on every call from the JSON saved under "JSON_MODEL_EXTRA", so those
 * arguments must be present before any action runs. Every response is handled by its type: a
 * success type, an ErrorResponse carrying a code, or anything else shown as UNKNOWN_ERROR.
 */
package app.payment

import app.util2.GooglePayUtils
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.IPaymentApi
import com.dorsatix.android.data.crabapi.payment.MethodListResponse
import com.dorsatix.android.data.crabapi.payment.PaymentMethod
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import com.google.android.gms.wallet.PaymentsClient
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class PaymentOrderPresenter: AnalyticsFragment<PaymentOrderView>(){
    /**
     * Both APIs are resolved lazily from the app-wide Kodein container on first access.
     */
    private val paymentApi: IPaymentApi by App.kodeinInstance.instance()
    private val orderApi: IOrderApi  by App.kodeinInstance.instance()

    /**
     * Callers can use this for failures outside the responses handled here; it clears the payment
     * loading state and shows the generic error code.
     */
    fun onUnknownError(){
        view.hideLoading()
        view.showPaymentError(ErrorResponse.Code.UNKNOWN_ERROR)
    }

    fun loadPaymentMethods() = GlobalScope.launch(Dispatchers.Main + job) {
        // Throws if the arguments or the JSON entry are missing, because both are force-unwrapped.
        val order = Gson().fromJson<Order>(savedArguments!!.getString("JSON_MODEL_EXTRA")!!, Order::class.java)

        val paymentMethods = arrayListOf<PaymentMethod>()
        view.showMethodsLoading()

        // The Google Pay check runs before the server call, so when Google Pay is ready it always
        // comes first in the list.
        val canUseGooglePay = withContext(Dispatchers.IO) {
            val paymentsClient: PaymentsClient = GooglePayUtils.createPaymentsClient()
            GooglePayUtils.checkIsReadyGooglePay(paymentsClient)
        }

        // add payment methods
        if(canUseGooglePay){
            paymentMethods.add(PaymentMethod.GOOGLE_PAY)
        }

        val methodsResponse = withContext(Dispatchers.IO) {
            // A null provider id is passed when the order has no provider.
            paymentApi.loadMethods(order?.provider?.id)
        }
        view.hideMethodsLoading()

        // On an error the list is still shown afterwards, holding only Google Pay or nothing.
        when(methodsResponse){
            is MethodListResponse -> paymentMethods.addAll(methodsResponse.result.items)
            is ErrorResponse -> view.showMethodsError(methodsResponse.error)
            else -> view.showMethodsError(ErrorResponse.Code.UNKNOWN_ERROR)
        }

        view.showPaymentMethods(paymentMethods)
    }

    /**
     * Pays with a saved card; the view always gets show3dsAuth, with null meaning no 3-D Secure
     * step is needed.
     */
    fun payByCardId(cardId: String) = GlobalScope.launch(Dispatchers.Main + job) {
        view.showLoading()
        val order = Gson().fromJson<Order>(savedArguments!!.getString("JSON_MODEL_EXTRA")!!, Order::class.java)
        val paymentResponse = withContext(Dispatchers.IO) {
            orderApi.payOrderByCardId(order.id, cardId)
        }

        view.hideLoading()

        when(paymentResponse){
            is CardPaymentResponse -> {
                // With a saved card, the paid event is recorded only when no 3-D Secure step is
                // required.
                if(paymentResponse.result.need3dsAuth == null){
                    Crabalytics.onTransactionPaid(order)
                }
                view.show3dsAuth(paymentResponse.result.need3dsAuth)
            }
            is ErrorResponse -> view.showPaymentError(paymentResponse.error)
            else -> view.showPaymentError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun sendOrderPaid(cryptogram: String) = GlobalScope.launch(Dispatchers.Main + job) {
        val order = Gson().fromJson<Order>(savedArguments!!.getString("JSON_MODEL_EXTRA")!!, Order::class.java)

        view.showLoading()
        val paymentResponse = withContext(Dispatchers.IO) {
            // The last two arguments of payOrder are always null on this path.
            orderApi.payOrder(order.id, cryptogram, null, null)
        }
        view.hideLoading()

        when(paymentResponse){
            is CardPaymentResponse -> {
                view.show3dsAuth(paymentResponse.result.need3dsAuth)
                // Unlike payByCardId, this broadcasts the order status change on every successful
                // response, even while 3-D Secure is still pending.
                EventBus.notifyAction(EventBus.EventAction.ORDER_STATUS_CHANGED)
                if(paymentResponse.result.need3dsAuth == null){
                    Crabalytics.onTransactionPaid(order)
                }
            }
            is ErrorResponse -> view.showPaymentError(paymentResponse.error)
            else -> view.showPaymentError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Lets callers outside the presenter show the general payment loading indicator.
     */
    fun showLoading() {
        view.showLoading()
    }
}
