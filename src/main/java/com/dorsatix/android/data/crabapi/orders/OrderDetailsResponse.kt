/*
 * A single-order response. result is lateinit, so reading it before it is set throws.
 */
package com.dorsatix.android.data.crabapi.orders

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.order.Order

class OrderDetailsResponse : BaseResponse() {
    lateinit var result: Order
}
