/*
 * Drives the order details screen. It loads one order by the ID stored in savedArguments, submits
 * order actions, completes card payments or card additions after 3-D Secure, and sends ratings.
 * Each public method starts a coroutine on Main plus job, runs the orderApi call on IO, then turns
 * the response type into view calls. The last loaded order is kept in order, where payPost3ds
 * reads it for payment analytics. onAction and onActionWithParams, the callbacks that go with
 * eventTypes, both reload the details.
 */
package app.orderdetail

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.orders.OrderAction
import com.dorsatix.android.data.crabapi.orders.OrderDetailsResponse
import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.PayType
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import com.github.omadahealth.lollipin.lib.managers.LockManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class OrderDetailsPresenter : AnalyticsFragment<OrderDetailsView>() {
    private val orderApi: IOrderApi by App.appContext.instance()

    /**
     * Stays null until the first successful load, so payPost3ds can pass null to onTransactionPaid
     * if payment finishes first.
     */
    private var order: Order? = null

    /**
     * eventTypes returns this same list object on every read.
     */
    private val observedEvents = arrayListOf(
        EventBus.EventAction.ORDER_STATUS_CHANGED,
        EventBus.EventAction.ORDER_BASKET_CHANGED,
        EventBus.EventAction.ORDER_PUSH_RECEIVED,
        EventBus.EventAction.TASK_PUSH_RECEIVED
    )

    override val eventTypes: ArrayList<EventBus.EventAction> get() = observedEvents

    override fun onAction() {
        loadOrderDetails()
    }

    override fun onActionWithParams(map: Map<EventBus.EventParam, Any>) {
        // The params are ignored, so an event with params reloads exactly like one without.
        onAction()
    }

    /**
     * Launched as a child of the presenter's job, so closing the screen cancels it. Main is used
     * for view calls, IO for the network call.
     */
    fun loadOrderDetails() = GlobalScope.launch(Dispatchers.Main + job) {
        // Precondition: savedArguments must hold ORDER_ID_EXTRA, or the !! throws inside the
        // coroutine after it has started.
        val orderId: String = savedArguments!!.getString("ORDER_ID_EXTRA")!!

        view.showLoading()

        val response = withContext(Dispatchers.IO) {
            orderApi.loadOrderDetails(orderId)
        }

        view.hideLoading()

        // A response that is neither a details response nor an ErrorResponse is shown as
        // UNKNOWN_ERROR.
        when (response) {
            is OrderDetailsResponse -> {
                order = response.result
                view.showOrderDetails(response.result)
            }
            is ErrorResponse ->
                view.showLoadError(response.error)
            else ->
                view.showLoadError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun action(action: OrderAction) = GlobalScope.launch(Dispatchers.Main + job) {
        // Actions use the progress pair, while loadOrderDetails uses the loading pair.
        view.showProgress()

        val orderId: String = savedArguments!!.getString("ORDER_ID_EXTRA")!!
        val response = withContext(Dispatchers.IO) {
            // The action is sent as its code with an empty map of extra fields.
            orderApi.submitAction(
                orderId,
                action.code,
                HashMap()
            )
        }

        view.hideProgress()

        when (response) {
            is OkResponse -> {
                view.showActionSuccess()
                // Posts ORDER_STATUS_CHANGED, which is one of the events in observedEvents.
                EventBus.instance.notifyAction(EventBus.EventAction.ORDER_STATUS_CHANGED)
                val actionName = AUtil.getOrderActionName(action)
                val actionCode = AUtil.getOrderActionCode(action)
                val requestParams = AUtil.getOrderActionNeedAdditionalFields(action)
                Crabalytics.logEvent(Crabalytics.Event.order_action, actionName, actionCode, requestParams)
            }

            is ErrorResponse ->
                view.showError(response.error)
            else ->
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun payPost3ds(md: String?, paRes: String?) = GlobalScope.launch(Dispatchers.Main + job) {
        view.showProgress()

        val orderId: String = savedArguments!!.getString("ORDER_ID_EXTRA")!!
        // Bundle.getBoolean yields false when the key is absent, so no save prompt follows.
        val saveCard = savedArguments!!.getBoolean("SAVE_CARD_AFTER_3DS")
        // PAY_TYPE_EXTRA must equal an enum constant name, or valueOf throws
        // IllegalArgumentException.
        val payType = PayType.valueOf(savedArguments!!.getString("PAY_TYPE_EXTRA")!!)
        val response = withContext(Dispatchers.IO) {
            val orderApi = orderApi
            // Used as an expression, this when has to cover every PayType; md and paRes must be
            // non-null, or the !! throws on the IO thread.
            when (payType) {
                PayType.ADD_CARD -> orderApi.addCardPost3ds(orderId, md!!, paRes!!, saveCard)
                PayType.PAY -> orderApi.payOrderPost3ds(orderId, md!!, paRes!!, saveCard)
            }
        }
        view.hideProgress()
        when (response) {
            is CardPaymentResponse -> {
                if (payType == PayType.PAY) {
                    // Only PAY counts as a paid transaction, and ADD_CARD logs nothing here.
                    Crabalytics.onTransactionPaid(this@OrderDetailsPresenter.order)
                }
                // Starts a separate reload coroutine so the screen shows the new payment state.
                loadOrderDetails()

                // The prompt appears only when the card was saved and no app passcode is set yet.
                if (saveCard && !LockManager.getInstance().appLock.isPasscodeSet()) {
                    view.showCardSavePrompt()
                }
            }

            is ErrorResponse ->
                view.showError(response.error)
            else ->
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun rateOrder(rating: Int, comment: String) = GlobalScope.launch(Dispatchers.Main + job) {
        val orderId: String = savedArguments!!.getString("ORDER_ID_EXTRA")!!

        val response = withContext(Dispatchers.IO) {
            orderApi.rateOrder(
                orderId,
                rating,
                comment
            )
        }
        // No progress is shown, and failures are dropped without any view call.
        when (response) {
            is OkResponse ->
                EventBus.instance.notifyAction(EventBus.EventAction.ORDER_STATUS_CHANGED)
        }
    }
}
