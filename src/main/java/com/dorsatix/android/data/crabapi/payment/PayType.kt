/*
 * Two payment flows: adding a card, or paying.
 */
package com.dorsatix.android.data.crabapi.payment

enum class PayType {
    ADD_CARD,
    PAY
}
