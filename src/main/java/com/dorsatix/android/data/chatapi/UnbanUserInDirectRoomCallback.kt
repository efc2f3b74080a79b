/*
 * Completes an unban call by storing an OkResponse; failures go through the inherited handlers.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.crabapi.response.OkResponse

class UnbanUserInDirectRoomCallback(private val wrapper: ChatApiCallback.Wrapper) :
        ChatApiCallback<Void>(wrapper) {
    override fun onSuccess(info: Void?) {
        wrapper.response = OkResponse()
    }
}
