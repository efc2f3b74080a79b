/*
 * Defines the callbacks the checkout presenter drives: loading and submitting indicators, the
 * loaded service, the created order, and separate error codes for the loading and ordering steps.
 */
package app.checkout

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.data.model.service.ServiceLevel
import fields.presenter.FieldsView2

interface ServiceDetailView : FieldsView2 {
	fun showLoading()
	fun hideLoading()
	fun showError(error: ErrorResponse.Code)
	fun hideDetailsLoader()
	fun showServiceDetails(service: ServiceLevel)
	fun showOrderError(error: ErrorResponse.Code)
	fun showSubmitting()
	fun showOrder(order: Order)
}
