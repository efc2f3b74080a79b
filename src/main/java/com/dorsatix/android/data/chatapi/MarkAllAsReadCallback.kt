/*
 * On success, reports an OkResponse to the caller and then broadcasts DIALOG_LIST_UPDATED on the
 * EventBus to listeners for dialog list changes.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.layers.EventBus

class MarkAllAsReadCallback(private val wrapper: ChatApiCallback.Wrapper) : ChatApiCallback<Void?>(wrapper){
    override fun onSuccess(v: Void?) {
        wrapper.setResponse(OkResponse())
        EventBus.instance.notifyAction(EventBus.EventAction.DIALOG_LIST_UPDATED)
    }
}
