/*
 * Callbacks the presenter uses: separate loading states for loading fields and placing the order,
 * error display by response code, and the created order.
 */
package app.basket.orderdetails

import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import fields.presenter.FieldsView2

interface BasketOrderDetailsView : FieldsView2 {
    fun showLoading()
    fun hideLoading()
    fun showLoadError(error: ErrorResponse.Code)
    fun reload()
    fun showOrderLoading()
    fun hideOrderLoading()
    fun showOrderError(error: ErrorResponse.Code)
    fun showFields(fields: Array<Field>)
    fun showOrderCreated(order: Order)
}
