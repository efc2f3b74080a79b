/*
 * Order and task operations against the server: listing, details, actions, rating, and card
 * payment including the 3-D Secure completion step. Most calls return a BaseResponse whose
 * concrete type the caller checks, while getNewTasksCounter returns a plain count.
 */
package com.dorsatix.android.data.crabapi.orders

import com.dorsatix.android.data.crabapi.payment.Card
import com.dorsatix.android.data.crabapi.payment.PayType
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.order.Order

interface IOrderApi {
    fun getOrders(page: Int, statuses: List<Order.Status.StatusCode>): BaseResponse

    fun getTasks(page: Int, statuses: List<Order.Status.StatusCode>): BaseResponse

    fun getNewTasksCounter(): Int

    fun loadOrderDetails(orderId: String): BaseResponse

    fun loadOrderInfo(orderId: String): BaseResponse

    fun submitAction(orderId: String, actionCode: String, fields: Map<String, Any?>): BaseResponse

    fun rateOrder(orderId: String, rating: Int, comment: String): BaseResponse

    fun payOrder(orderId: String, cryptogram: String, cardHolder: String?, saveCard: Boolean?): BaseResponse

    fun payOrderByCardId(orderId: String, cardId: String): BaseResponse

    /**
     * Encrypts the card before anything is sent, and payType chooses between a payment request and
     * a card-binding request.
     */
    fun startCardPayment(card: Card, orderId: String, cloudPk: String, saveCard: Boolean, payType: PayType): BaseResponse

    /**
     * md and paRes are the values returned by the 3-D Secure step, sent with the save flag.
     */
    fun addCardPost3ds(orderId: String, md: String, paRes: String, saveCard: Boolean): BaseResponse

    fun payOrderPost3ds(orderId: String, md: String, paRes: String, saveCard: Boolean): BaseResponse
}
