/*
 * Converts one Matrix room event into the app's chat message model. Image events become a
 * BaseImageMessage and all other message types become a BaseMessage. The sender, read receipts and
 * the room's direct flag are looked up through the current session. It returns null whenever the
 * event, its msgtype, the session or a needed image URL is missing.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import java.util.Date
import org.matrix.androidsdk.core.JsonUtils
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.RoomMember
import org.matrix.androidsdk.rest.model.message.ImageMessage
import org.matrix.androidsdk.rest.model.message.Message

internal suspend fun mapEventToMessageBody(
        members: List<RoomMember>?,
        event: Event?,
        api: ChatApi,
        roomId: String
): BaseMessage? {
    // These are all members except the signed-in chat user; their read receipts decide the READ
    // status.
    val otherUsers = members?.filter { it.userId != api.prefs.CHAT_USER_ID }
    val eventData = event ?: return null
    // Content without a string msgtype yields null, so events that are not messages are skipped.
    val msgType = eventData.contentJson?.asJsonObject?.get("msgtype")?.asString ?: return null
    val session = api.session() ?: return null
    val sender = session.dataHandler.getStore(roomId).getUser(eventData.sender)
    val message = if (msgType == Message.MSGTYPE_IMAGE) {
        JsonUtils.toImageMessage(eventData.contentJson)
    } else {
        JsonUtils.toMessage(eventData.contentJson)
    }
    // True for every message in a non-direct room and false for every message in a direct room,
    // whoever sent it.
    val isIncoming = session.dataHandler.getRoom(roomId).isDirect.not()
    // The message counts as read if any other member has read this event; when members is null it
    // counts as unread.
    val isRead = otherUsers?.any {
        session.dataHandler.store.isEventRead(roomId, it.userId, eventData.eventId)
    } ?: false
    // Pending send states map to SENDING and failed ones to FAILED. Every other state becomes READ
    // or SENT, depending on the receipts.
    val status = when (eventData.mSentState) {
        Event.SentState.ENCRYPTING, Event.SentState.SENDING, Event.SentState.WAITING_RETRY -> BaseMessage.SentStatus.SENDING
        Event.SentState.FAILED_UNKNOWN_DEVICES, Event.SentState.UNSENT -> BaseMessage.SentStatus.FAILED
        else -> if (isRead) BaseMessage.SentStatus.READ else BaseMessage.SentStatus.SENT
    }
    return if (message is ImageMessage) {
        val imageUrl = session.contentManager.getDownloadableUrl(message.url ?: return null, false)
                ?: return null
        // Requests a cropped 500x500 thumbnail and uses the full image URL when the message has no
        // thumbnail URL.
        val thumbUrl = session.contentManager.getDownloadableThumbnailUrl(
                message.thumbnailUrl ?: (message.url ?: return null),
                500,
                500,
                "crop"
        ) ?: return null
        BaseImageMessage(
                roomId,
                eventData.eventId,
                Date(eventData.originServerTs),
                BaseUser(eventData.sender, sender.displayname, api.getAvatarUrl(sender.avatarUrl)),
                App.mContext.getString(R.string.chat_image_snippet),
                BaseImageMessage.Thumbnail(
                        thumbUrl,
                        message.info.w.toInt(),
                        message.info.h.toInt()
                ),
                imageUrl,
                message.orientation,
                eventData.unsigned?.transaction_id,
                isIncoming,
                status
        )
    } else {
        BaseMessage(
                roomId,
                eventData.eventId,
                Date(eventData.originServerTs),
                BaseUser(eventData.sender, sender.displayname, api.getAvatarUrl(sender.avatarUrl)),
                message.body,
                eventData.unsigned?.transaction_id,
                isIncoming,
                status
        )
    }
}
