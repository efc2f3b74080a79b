/*
 * Implements IOrderApi by running each service call through exec. Payment and card binding share
 * one request shape: a SubmitOrderActionRequest map sent to either submitPayAction or
 * submitAddCardAction. Card details leave the device only as a cryptogram made with the public
 * key. The 3-D Secure follow-up sends md, pa_res and save_card to the same action as the first
 * step.
 */
package com.dorsatix.android.data.crabapi.orders

import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.payment.Card
import com.dorsatix.android.data.crabapi.payment.PayType
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.order.Order
import ru.cloudpayments.sdk.cp_card.CPCard

class OrderApi : BaseCrabApi(), IOrderApi {
    override fun getOrders(page: Int, statuses: List<Order.Status.StatusCode>) =
        exec(service.getMyOrders(page, statuses.joinToString(separator = ",")))

    override fun getTasks(page: Int, statuses: List<Order.Status.StatusCode>) =
        exec(service.getMyTasks(page, statuses.joinToString(separator = ",")))

    override fun getNewTasksCounter(): Int {
        val response = exec(service.getNewTasksNoExpand())
        // Any response other than OrderListResponse, including errors, counts as 0 new tasks.
        return if (response is OrderListResponse) response.result.meta.totalCount else 0
    }

    override fun loadOrderDetails(orderId: String) = exec(service.getOrder(orderId))

    override fun loadOrderInfo(orderId: String) = exec(service.getOrderInfo(orderId))

    override fun submitAction(orderId: String, actionCode: String, fields: Map<String, Any?>) =
        exec(service.submitOrderAction(orderId, actionCode, SubmitOrderActionRequest(fields)))

    override fun rateOrder(orderId: String, rating: Int, comment: String) =
        exec(service.rateOrder(orderId, OrderRateRequest(rating, comment)))

    override fun payOrder(orderId: String, cryptogram: String, cardHolder: String?, saveCard: Boolean?) =
        exec(service.submitPayAction(orderId, SubmitOrderActionRequest(mapOf(
            "cryptogram" to cryptogram,
            "name" to cardHolder,
            "save_card" to saveCard?.let { if (it) 1 else 0 }
        ))))

    override fun payOrderByCardId(orderId: String, cardId: String) =
        exec(service.submitPayAction(orderId, SubmitOrderActionRequest(mapOf("card_id" to cardId))))

    override fun startCardPayment(card: Card, orderId: String, cloudPk: String, saveCard: Boolean, payType: PayType): BaseResponse {
        // Number, expiry and CVC are encrypted with cloudPk, and only the cryptogram and the
        // holder name go into the request.
        val cryptogram = CPCard(card.num, card.monthYear, card.cvc).cardCryptogram(cloudPk)
        return when (payType) {
            // PAY reuses payOrder, so its body is the same as a direct payOrder call.
            PayType.PAY -> payOrder(orderId, cryptogram, card.holder, saveCard)
            // The keys are the same as in payOrder, but save_card is never null here and the
            // request goes to the add-card action.
            PayType.ADD_CARD -> exec(service.submitAddCardAction(orderId, SubmitOrderActionRequest(mapOf(
                "cryptogram" to cryptogram,
                "name" to card.holder,
                "save_card" to if (saveCard) 1 else 0
            ))))
        }
    }

    /**
     * The body is the same as in payOrderPost3ds, and only the target action differs.
     */
    override fun addCardPost3ds(orderId: String, md: String, paRes: String, saveCard: Boolean) =
        exec(service.submitAddCardAction(orderId, post3dsRequest(md, paRes, saveCard)))

    override fun payOrderPost3ds(orderId: String, md: String, paRes: String, saveCard: Boolean) =
        exec(service.submitPayAction(orderId, post3dsRequest(md, paRes, saveCard)))

    /**
     * Builds the 3-D Secure follow-up body, so true gives md, pa_res and save_card=1.
     */
    private fun post3dsRequest(md: String, paRes: String, saveCard: Boolean) =
        SubmitOrderActionRequest(mapOf("md" to md, "pa_res" to paRes, "save_card" to if (saveCard) 1 else 0))
}
