/*
 * Narrows BaseEventListener so that every subclass must implement onLiveEvent.
 */
package com.dorsatix.android.data.chatapi

import org.matrix.androidsdk.data.RoomState
import org.matrix.androidsdk.rest.model.Event

abstract class ChatEventListener : BaseEventListener() {
    override abstract fun onLiveEvent(event: Event?, roomState: RoomState?)
}
