package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.crabapi.response.OkResponse

/**
 * The callback allows us to return result of the operation to the caller.
 */
class BanUserInDirectRoomCallback(private val wrapper: ChatApiCallback.Wrapper) : ChatApiCallback<Void?>(wrapper){
    /**
     * Success carries no payload, so the caller only gets an OkResponse to signal the ban went
     * through.
     */
    override fun onSuccess(v: Void?) {
        responseWrapper.setResponse(OkResponse())
    }
}
