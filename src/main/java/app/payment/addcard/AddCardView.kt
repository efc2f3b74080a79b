/*
 * View contract that AddCardPresenter drives: submit enablement, a loading indicator, a 3-D Secure
 * prompt and error display.
 */
package app.payment.addcard

import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface AddCardView : MvpView {
    fun setSubmitEnabled(enabled: Boolean)
    fun showLoading()
    fun hideLoading()
    /**
     * Receives need3dsAuth from the payment result, which may be null.
     */
    fun showAuthRequired(data: CardPaymentResponse.Need3DSAuth?)
    fun showError(error: ErrorResponse.Code)
}
