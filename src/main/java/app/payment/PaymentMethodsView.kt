/*
 * Callbacks the presenter drives: progress and finished pairs for load and removal, error codes,
 * the method list and the index of a removed row.
 */
package app.payment

import com.dorsatix.android.data.crabapi.payment.PaymentMethod
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.arellomobile.mvp.MvpView

interface PaymentMethodsView : MvpView {
    fun showRemoveProgress()
    fun onRemoveFinished()
    fun showLoadProgress()
    fun onLoadFinished()
    fun showRemoveError(error: ErrorResponse.Code)
    fun showLoadError(error: ErrorResponse.Code)
    fun showMethods(methods: List<PaymentMethod>)
    fun onItemRemoved(index: Int)
}
