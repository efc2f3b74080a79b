/*
 * Declares the callbacks the presenter drives: separate loading states for the method list and for
 * payment, errors by code, and the 3-D Secure prompt.
 */
package app.payment

import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.PaymentMethod
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface PaymentOrderView : MvpView {
    fun showPaymentMethods(methods: List<PaymentMethod>)
    fun showPaymentError(error: ErrorResponse.Code)
    fun showMethodsLoading()
    fun hideMethodsLoading()
    fun showMethodsError(error: ErrorResponse.Code)
    /**
     * The presenter passes null when no 3-D Secure step is needed.
     */
    fun show3dsAuth(auth3d: CardPaymentResponse.Need3DSAuth?)
    fun showLoading()
    fun hideLoading()
}
