/*
 * Implements registration by wrapping the phone number's string in a request body and running the
 * matching service call through exec.
 */
package com.dorsatix.android.data.crabapi.registration

import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.PhoneNumber

import auth.AuthType

class RegApi : BaseCrabApi(), IRegApi {

    override fun auth(phoneNumber: PhoneNumber, code: String): BaseResponse {
        // Only phoneNumber.number is sent, along with the code.
        val request = AuthRequest(phoneNumber.number, code)
        return exec(service.auth(request))
    }

    override fun sendCode(authType: AuthType, phoneNumber: PhoneNumber): BaseResponse {
        val request = SendCodeRequest(phoneNumber.number)
        return exec(
            when (authType) {
                AuthType.CALL -> service.sendCodeCall(request)
                AuthType.SMS -> service.sendCode(request)
            }
        )
    }
}
