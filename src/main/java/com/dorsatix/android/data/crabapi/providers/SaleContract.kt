/*
 * Holds a sale's title together with its discount as an integer.
 */
package com.dorsatix.android.data.crabapi.providers

class SaleContract(
    val title: String,
    val discount: Int
)
