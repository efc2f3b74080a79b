package app.orderdetail

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import r2.f_2

/**
 * Contract the presenter uses to drive the order detail screen.
 */
interface OrderInfoView : f_2 {

    fun showOrder(order: Order)

    fun showError(error: ErrorResponse.Code)

    fun showLoading()

    fun hideLoading()
}
