/*
 * Plain holder for card details: number, expiry, CVC and holder.
 */
package com.dorsatix.android.data.crabapi.payment

class Card(
    val num: String,
    val monthYear: String,
    val cvc: String,
    val holder: String
)
