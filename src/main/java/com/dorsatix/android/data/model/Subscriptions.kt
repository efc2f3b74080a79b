/*
 * Per-type subscription flags read from the POST and NEWS JSON keys.
 */
package com.dorsatix.android.data.model

import com.google.gson.annotations.SerializedName as c_2

class Subscriptions(
    @field:c_2("POST") val posts: Boolean,
    @field:c_2("NEWS") val news: Boolean
) {
    enum class SubscriptionType {
        POST, NEWS
    }
}
