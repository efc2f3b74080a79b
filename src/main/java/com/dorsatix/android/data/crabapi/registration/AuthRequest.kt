/*
 * Request body that sends a phone number together with the code used to authenticate.
 */
package com.dorsatix.android.data.crabapi.registration

class AuthRequest(
    val phone: String,
    val code: String
)
