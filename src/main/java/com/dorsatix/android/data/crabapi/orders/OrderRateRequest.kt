/*
 * The rating body, where the rating goes out under the JSON key rate.
 */
package com.dorsatix.android.data.crabapi.orders

import com.google.gson.annotations.SerializedName

class OrderRateRequest(
    @SerializedName("rate") val rate: Int,
    @SerializedName("comment") val comment: String
)
