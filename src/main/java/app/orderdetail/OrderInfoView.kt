/*
 * Callbacks the order presenter uses to show loading, the loaded order, or an error code.
 */
package app.orderdetail

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.arellomobile.mvp.MvpView

interface OrderInfoView : MvpView {

    fun showOrder(order: Order)

    fun showError(error: ErrorResponse.Code)

    fun showLoading()

    fun hideLoading()
}
