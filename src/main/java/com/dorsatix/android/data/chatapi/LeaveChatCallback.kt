package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.crabapi.response.OkResponse

/**
 * The callback allows us to return result of the operation to the caller.
 */
class LeaveChatCallback(private val wrapper: ChatApiCallback.Wrapper) : ChatApiCallback<Void?>(wrapper) {
    /**
     * No payload on success; OkResponse only marks completion.
     */
    override fun onSuccess(v: Void?) {
        wrapper.setResponse(OkResponse())
    }
}
