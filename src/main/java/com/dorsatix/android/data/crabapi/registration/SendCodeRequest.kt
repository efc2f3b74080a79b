/*
 * Request body carrying only the phone number that a code is sent to.
 */
package com.dorsatix.android.data.crabapi.registration

class SendCodeRequest(
    val phone: String
)
