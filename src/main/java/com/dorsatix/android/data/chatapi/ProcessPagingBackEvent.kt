/*
 * Handles one event from a backward pagination. A room message is fetched in full from the session
 * store, mapped using the room's cached members, and appended to messageList. Other events are
 * only counted in incomingEventsCount.
 */
package com.dorsatix.android.data.chatapi

import app.chat.AppAnalytics
import kotlin.jvm.internal.Ref
import org.matrix.androidsdk.rest.model.Event

suspend fun processPagingBackEvent(
        event: Event?,
        incomingEventsCount: Ref.IntRef,
        api: ChatApi,
        roomId: String,
        messageList: ArrayList<BaseMessage>
) {
    if (event?.type != "m.room.message" || event == null) {
        incomingEventsCount.element++
        return
    }
    // Without a session the function returns without counting the event, so a waiting caller can
    // only stop at its timeout.
    val session = api.session() ?: return
    val completeEvent = session.dataHandler.store.getEvent(event.eventId, roomId)
    val roomMembers = AppAnalytics.roomMembersCache.get(roomId)
    val converteMessage = api.mapEventToMessage(
            completeEvent,
            roomId,
            roomMembers)
    if (converteMessage != null) {
        messageList.add(converteMessage)
    }
    incomingEventsCount.element++
}
