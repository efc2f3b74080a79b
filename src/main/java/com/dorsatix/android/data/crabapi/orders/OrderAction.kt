/*
 * Gson maps an order action's JSON keys code, label and fields onto these properties; fields is
 * nullable.
 */
package com.dorsatix.android.data.crabapi.orders

import com.dorsatix.android.data.crabapi.fields.Field
import com.google.gson.annotations.SerializedName

class OrderAction(
    @SerializedName("code") val code: String,
    @SerializedName("label") val label: String,
    @SerializedName("fields") val fields: Array<Field>?
)
