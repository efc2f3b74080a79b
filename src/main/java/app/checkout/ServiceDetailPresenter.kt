/*
 * Loads one service's details and places an order for it, each in a coroutine on the main
 * dispatcher tied to job, with the network call moved to the IO dispatcher. Both paths read the
 * service id from savedArguments under "SERVICE_ID_EXTRA", so the arguments must be set before
 * either is called. Loading prefills the first address field from the latest saved search before
 * handing the service to the view. Submitting validates the fields, sends fieldValues, and routes
 * the response by its type to the view.
 */
package app.checkout

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.communityservices.ICommunityServicesApi
import com.dorsatix.android.data.crabapi.communityservices.ServiceResponse
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.orders.OrderDetailsResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.data.model.place.Address
import com.dorsatix.android.data.model.service.ServiceLevel
import com.google.gson.Gson
import fields.presenter.BaseFieldsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ServiceDetailPresenter : BaseFieldsPresenter<ServiceDetailView>() {
	private val serviceApi: ICommunityServicesApi by App.kodein.instance()
	private val database: IDatabase by App.kodein.instance()

	fun hideLoading() {
		view.hideLoading()
	}

	fun loadServiceDetails() = GlobalScope.launch(Dispatchers.Main + job) {
		// Both !! throw if the arguments or the id are missing, and the exception is raised inside
		// the launched coroutine.
		val serviceId: String = savedArguments!!.getString("SERVICE_ID_EXTRA")!!
		view.showLoading()
		val response = withContext(Dispatchers.IO) {
			serviceApi.getServiceDetails(serviceId)
		}
		view.hideDetailsLoader()
		when (response) {
			is ServiceResponse -> {
				response.result.fields?.let { fields ->
					// Prefill the first address field with the most recently searched place
					fields.firstOrNull { field -> field.type == Field.Type.ADDRESS }?.let { field ->
						database.getLastSearchPlaces(1, true).firstOrNull()?.let {
							// The field value becomes a JSON string of an Address built from the
							// place's text, latitude and longitude.
							field.value = Gson().toJson(Address(it.text, null, it.latitude, it.longitude))
						}
					}
				}

				view.showServiceDetails(response.result)
			}
			is ErrorResponse -> {
				view.showError(response.error)
			}
			else -> {
				view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
			}
		}
	}

	fun createServiceOrder(service: ServiceLevel) = GlobalScope.launch(Dispatchers.Main + job) {
		// A service without fields ends the coroutine quietly, before any loading state is shown.
		val fields = service.fields ?: return@launch
		// Stops before any request when validateRequiredFields rejects the input, leaving the form as it
		// was.
		if (!validateRequiredFields(fields, false)) {
			return@launch
		}
		view.showSubmitting()
		val serviceId = savedArguments?.getString("SERVICE_ID_EXTRA")!!
		// Sends fieldValues as filled in by validateRequiredFields, so it must run after that call.
		val response = withContext(Dispatchers.IO) { serviceApi.submitServiceOrder(serviceId, fieldValues as Map<String, Any>) }
		view.hideLoading()
		when (response) {
			is OrderDetailsResponse -> view.showOrder(response.result)
			is ValidationErrorResponse -> response.result.forEach { view.showValidationError(it) }
			is ErrorResponse -> view.showOrderError(response.error)
			else -> view.showOrderError(ErrorResponse.Code.UNKNOWN_ERROR)
		}
	}
}
