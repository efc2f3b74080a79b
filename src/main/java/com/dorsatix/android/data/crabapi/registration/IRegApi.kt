/*
 * Contract for phone registration: request a code through the chosen AuthType, then authenticate
 * with that code.
 */
package com.dorsatix.android.data.crabapi.registration

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.PhoneNumber

import auth.AuthType

interface IRegApi {
    fun auth(phoneNumber: PhoneNumber, code: String): BaseResponse
    fun sendCode(authType: AuthType, phoneNumber: PhoneNumber): BaseResponse
}
