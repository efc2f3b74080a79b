/*
 * Turns the message chunk of a fetched room into app message objects and hands them to the
 * caller's wrapper, sorted newest-first by SortedMessagesComparator.
 */
package com.dorsatix.android.data.chatapi

import app.chat.AppAnalytics
import com.dorsatix.android.data.chatapi.response.MessagesResponse
import kotlinx.coroutines.runBlocking
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.sync.RoomResponse

class FetchLastMessagesCallback(private val wrapper: ChatApiCallback.Wrapper, private val api: ChatApi, private val roomId: String) :
        ChatApiCallback<RoomResponse?>(wrapper) {
    override fun onSuccess(response: RoomResponse?) {
        // A null response throws here. Each event is mapped inside runBlocking, which blocks this
        // callback's thread once per event. Events that map to null are dropped, and room members
        // come from the per-room cache.
        val messages = response!!.messages.chunk.mapNotNull { event: Event ->
            return@mapNotNull runBlocking {
                api.mapEventToMessage(
                        event,
                        roomId,
                        AppAnalytics.roomMembersCache[roomId]
                )
            }
        }
        wrapper.setResponse(MessagesResponse(messages.sortedWith(SortedMessagesComparator())))
    }
}
