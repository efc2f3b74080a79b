/*
 * Loads one order and drives OrderInfoView with the result. loadOrderDetails runs on the main
 * dispatcher combined with job and shows loading. It then fetches the order on the IO dispatcher
 * and hides loading before showing either the order or an error. The id is read from the saved
 * arguments under ORDER_ID_EXTRA, and missing arguments or a missing id throw.
 */
package app.orderdetail

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.orders.OrderDetailsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AnalyticsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class OrderInfoPresenter : AnalyticsFragment<OrderInfoView>() {

    private val orderApi by App.kodein.instance<IOrderApi>()

    fun loadOrderDetails() = GlobalScope.launch(Dispatchers.Main + job) {
        viewState.showLoading()

        val orderId = savedArguments!!.getString("ORDER_ID_EXTRA")!!

        val orderInfo = withContext(Dispatchers.IO) {
            orderApi.loadOrderInfo(orderId)
        }

        viewState.hideLoading()

        // Any response type other than the two handled ones is reported as UNKNOWN_ERROR.
        when(orderInfo) {
            is OrderDetailsResponse ->
                viewState.showOrder(orderInfo.result)
            is ErrorResponse ->
                viewState.showError(orderInfo.error)
            else -> {
                viewState.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }
}
