/*
 * The actions available on an order, plus the selected one, which defaults to null.
 */
package com.dorsatix.android.data.crabapi.orders

import com.google.gson.annotations.SerializedName

class OrderState(
    @SerializedName("actions") val actions: List<OrderAction>?,
    @SerializedName("selected_action") var selectedAction: OrderAction? = null
)
