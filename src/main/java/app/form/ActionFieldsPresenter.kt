/*
 * Runs an action on an order and reports the outcome to an ActionFieldsView. submitAction shows
 * loading and rebuilds the Order from JSON in the saved arguments. It then sends the action with
 * the collected fieldValues on the IO dispatcher and returns to the main thread to branch on the
 * response type. onGeoSelected fills the same fieldValues map, so geo picks made before submitting
 * go into the request.
 */
package app.form

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.EventBus
import com.google.gson.Gson
import fields.presenter.BaseFieldsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ActionFieldsPresenter : BaseFieldsPresenter<ActionFieldsView>() {

    private val orderApi by App.kodein.instance<IOrderApi>()

    var isActionLogged = false

    fun submitAction(action: String) = GlobalScope.launch(Dispatchers.Main + job) {

        view().showLoading()

        // savedArguments must hold the Order JSON under this key; the !! throws if the arguments
        // are absent.
        val order = Gson().fromJson<Order>(savedArguments!!.getString("JSON_MODEL_EXTRA"), Order::class.java)

        val response = withContext(Dispatchers.IO) {
            orderApi.submitAction(order.id, action, fieldValues)
        }

        // Loading is hidden before the branch, so every response type leaves the view out of its
        // loading state.
        view().hideLoading()

        when (response) {
            is OkResponse -> {
                view().onActionCompleted()
                EventBus.instance.notifyAction(EventBus.EventAction.ORDER_STATUS_CHANGED)
                Crabalytics.logEndTimedEvent(Crabalytics.Event.order_action)
            }
            is ValidationErrorResponse -> {
                // Only the first validation error is shown.
                view().showValidationError(response.result.first())
            }
            is ErrorResponse -> {
                view().showError(response.error)
            }
            else -> {
                view().showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }

    }

    override fun onGeoSelected(fieldId: String, geo: GeoCodeMock, saveAsKladrAddress: Boolean, requestId: String?) {
        fieldValues[fieldId] = geo
        // Text "A" and description "B" give "A, B".
        val text = listOf(geo.text, geo.description()).joinToString(", ")
        view().showGeoSelected(geo, fieldId, text, saveAsKladrAddress, requestId)
    }

}
