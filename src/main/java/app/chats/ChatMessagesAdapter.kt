/*
 * Lists chat messages with ChatKit and adds lookups and status updates on top of it. The
 * constructor registers custom incoming and outgoing holders and layouts for text and image
 * messages. getUnreadMessages feeds updateMessageStatus, which changes a message's status in place
 * and then refreshes it through update. The update override falls back to the message's local id
 * when the given id is not found.
 */
package app.chats

import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.layers.chats.ExtendedIncomingImageMessageViewHolder
import com.dorsatix.android.layers.chats.ExtendedIncomingTextMessageViewHolder
import com.dorsatix.android.layers.chats.ExtendedOutcomingImageMessageViewHolder
import com.dorsatix.android.layers.chats.ExtendedOutcomingTextMessageViewHolder
import com.dorsatix.android.medsestry.R
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesListAdapter

/**
 * senderId is handed to the ChatKit adapter, which uses it to choose between the incoming and the
 * outgoing holder for each message.
 */
class ChatMessagesAdapter(
    senderId: String?,
    imageLoader: ImageLoader
) : MessagesListAdapter<BaseMessage>(senderId,
    MessageHolders().apply {
        setIncomingImageConfig(ExtendedIncomingImageMessageViewHolder::class.java,
            R.layout.item_incoming_image_message
        )
        setIncomingTextConfig(ExtendedIncomingTextMessageViewHolder::class.java,
            R.layout.item_incoming_text_message_v2
        )
        setOutcomingTextConfig(ExtendedOutcomingTextMessageViewHolder::class.java,
            R.layout.item_outcoming_text_message_v2
        )
        setOutcomingImageConfig(ExtendedOutcomingImageMessageViewHolder::class.java,
            R.layout.item_outcoming_image_message
        )
    }, imageLoader) {


    // Entries that are not BaseMessage are skipped, and the newest message is picked by createdAt.
    // This returns null when the list holds no messages.
    fun getLastMessage(): BaseMessage? {
        return items.map { it.item }.filterIsInstance<BaseMessage>().maxByOrNull { it.createdAt }
    }

    // Every message whose sentStatus is anything other than READ counts as unread, including
    // messages that have not been sent yet.
    fun getUnreadMessages(): List<BaseMessage> {
        return items.map { it.item }.filter { it as? BaseMessage != null }.filter { (it as BaseMessage).sentStatus != BaseMessage.SentStatus.READ }.map { it as BaseMessage }
    }

    // This returns false only when neither the given id nor the local id matches an item.
    override fun update(id: String?, message: BaseMessage?): Boolean {
        val success = super.update(id, message)
        // Retry with the local id when the message is not found under the given id
        if (!success && message != null && message.localId != null && message.localId != id) {
            return super.update(message.localId, message)
        }
        return success
    }

    fun updateMessageStatus(messageId: String, sentStatus: BaseMessage.SentStatus) {
        // Only unread messages are searched, so a message already marked READ is never changed.
        // When no externalId matches, nothing happens.
        val messageToUpdate = getUnreadMessages().firstOrNull { message -> message.externalId == messageId } ?: return
        messageToUpdate.sentStatus = sentStatus
        update(messageToUpdate)
    }
}
