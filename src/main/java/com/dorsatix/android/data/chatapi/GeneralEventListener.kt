/*
 * Listens for chat session events and, on each notification count change, runs the base handling
 * and then posts CHAT_NOTIFICATIONS_COUNT_UPDATED on the app event bus; account data updates are
 * ignored.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.layers.EventBus

class GeneralEventListener : BaseEventListener() {

    override fun onAccountDataUpdated() {
    }

    override fun onNotificationCountUpdate(roomId: String?) {
        super.onNotificationCountUpdate(roomId)

        EventBus.instance.notifyAction(EventBus.EventAction.CHAT_NOTIFICATIONS_COUNT_UPDATED)
    }
}
