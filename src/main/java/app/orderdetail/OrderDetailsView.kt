/*
 * Screen callbacks used by OrderDetailsPresenter, with separate loading and progress indicator
 * pairs plus order display, error and card-save prompts.
 */
package app.orderdetail

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.arellomobile.mvp.MvpView

interface OrderDetailsView : MvpView {

    fun showOrderDetails(order: Order)

    fun showError(errorCode: ErrorResponse.Code)
    /**
     * Used for failures while loading details, while showError covers actions and payments.
     */
    fun showLoadError(errorCode: ErrorResponse.Code)
    fun showCardSavePrompt()

    fun showProgress()
    fun hideProgress()
    
    fun showActionSuccess()

    fun showLoading()
    fun hideLoading()
}
