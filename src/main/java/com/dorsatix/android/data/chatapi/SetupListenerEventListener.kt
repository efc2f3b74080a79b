/*
 * Forwards live chat SDK events to a ChatEventListener2. Message events are resolved from the
 * session store on an IO coroutine, mapped with the room's cached members, and delivered on the
 * main thread through onMessageUpdated. Room-member state events post DIALOG_LIST_UPDATED on the
 * EventBus. Receipts call onChatSelected, and all other event types and account-data updates are
 * ignored.
 */
package com.dorsatix.android.data.chatapi

import app.chat.AppAnalytics
import app.chats.ChatEventListener2
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.matrix.androidsdk.data.RoomState
import org.matrix.androidsdk.rest.model.Event

class SetupListenerEventListener(
    private val chatApi: ChatApi,
    private val listener: ChatEventListener2
) : ChatEventListener() {

    override fun onAccountDataUpdated() { }
    
    override fun onLiveEvent(event: Event?, roomState: RoomState?) {
        if (event == null) return
        val type = event.type ?: return
        when (type) {
            Event.EVENT_TYPE_MESSAGE -> {
                GlobalScope.launch(Dispatchers.IO) {
                    val session = chatApi.session() ?: return@launch
                    // The room's unread counter is refreshed before the message is looked up and
                    // delivered.
                    session.dataHandler.getRoom(event.roomId).refreshUnreadCounter()
                    val store = session.dataHandler.store
                    val completeEvent = store.getEvent(event.eventId, event.roomId)
                    val chatId = event.roomId
                    val roomMembers = AppAnalytics.roomMembersCache.get(completeEvent.roomId)
                    // If the event cannot be mapped to a message, the coroutine ends and the
                    // listener is not notified.
                    val chatMessage =
                        chatApi.mapEventToMessage(completeEvent, chatId, roomMembers) ?: return@launch
                    // Only the listener call moves to the main dispatcher; the store lookup and
                    // mapping stay on IO.
                    withContext(Dispatchers.Main) {
                        listener.onMessageUpdated(chatMessage)
                    }
                }
            }
            Event.EVENT_TYPE_STATE_ROOM_MEMBER -> {
                EventBus.instance.notifyAction(EventBus.EventAction.DIALOG_LIST_UPDATED)
            }
        }
    }

    /**
     * Any receipt in a room with a non-null id is reported as that chat; senderIds are not used.
     */
    override fun onReceiptEvent(roomId: String?, senderIds: MutableList<String>?) {
        val chatId = roomId ?: return
        listener.onChatSelected(chatId)
    }
}
