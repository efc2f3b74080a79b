/*
 * Drives the basket screen. updateBasket reads the basket key, field id and order id from the
 * saved arguments, builds the body through BasketRegistry, and submits an actionEditBasket order
 * action on the IO dispatcher. It then reports the result to BasketView. On success it also posts
 * ORDER_BASKET_CHANGED on EventBus and ends the timed order_action analytics event. onAction
 * confirms the basket on the view and passes the field id and basket key to the callback given to
 * setListener.
 */
package app.basket

import app.products.BasketRegistry
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import fields.presenter.FieldSelection
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class BasketPresenter : AnalyticsFragment<BasketView>(), CoroutineScope {
    /**
     * The context holds only a name, so each launch supplies its own dispatcher.
     */
    override val coroutineContext: CoroutineName = CoroutineName("BasketPresenter")
    override val eventTypes: List<EventBus.EventAction> = listOf(
        EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED
    )

    private val orderApi: IOrderApi by App.appContext.instance()

    private var listener: FieldSelection.BasketSelectedCallback? = null

    fun setListener(listener: FieldSelection.BasketSelectedCallback?) {
        this.listener = listener
    }

    // Sends the edited basket of the order to the server
    fun updateBasket() = launch(Dispatchers.Main) {
        view.showLoading()
        // Each argument lookup throws if the arguments or the key are missing.
        val basketKey = savedArguments!!.getString("BASKET_KEY_EXTRA")!!
        val fieldId = savedArguments!!.getString("FIELD_ID_EXTRA")!!
        val body = BasketRegistry.buildModels(basketKey, fieldId)
        val orderId = savedArguments!!.getString("ORDER_ID_EXTRA")!!
        val response = withContext(Dispatchers.IO) {
            // mapOf(body) turns the single pair from buildModels into a one-entry map.
            orderApi.submitAction(
                orderId,
                "actionEditBasket",
                mapOf(body)
            )
        }
        view.hideLoading()
        when(response) {
            is OkResponse -> {
                view.onBasketSaved()
                EventBus.notifyAction(
                    EventBus.EventAction.ORDER_BASKET_CHANGED
                )
                Crabalytics.logEndTimedEvent(Crabalytics.Event.order_action)
            }
            is ErrorResponse -> {
                view.showError(response.error)
            }
            else -> {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    override fun onAction() {
        // The view is confirmed before the arguments are checked, so it is confirmed even when a
        // missing field id then skips the listener.
        view.onBasketConfirmed()
        val basketKey = savedArguments!!.getString("BASKET_KEY_EXTRA")!!
        val fieldId = savedArguments!!.getString("FIELD_ID_EXTRA") ?: return
        listener?.onBasketSelected(fieldId, basketKey)
    }
}
