/*
 * Turns the Matrix SDK's callbacks for creating a media-message event into responses on a
 * ChatApiCallback.Wrapper. Encryption or creation failures become an ErrorResponse with
 * SERVER_ERROR. A created event is converted on an IO coroutine into a BaseImageMessage or
 * BaseMessage marked SENDING, then delivered as a MessageResponse. The constructor supplies the
 * sender's display name and avatar, the local image file used for image messages, and the group
 * flag that is copied into each message.
 */
package com.dorsatix.android.data.chatapi

import androidx.core.net.toUri
import com.dorsatix.android.App
import com.dorsatix.android.data.chatapi.response.MessageResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import android.graphics.BitmapFactory
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import org.matrix.androidsdk.data.RoomMediaMessage
import org.matrix.androidsdk.rest.model.User
import java.io.File
import java.util.Date

class MessageCreationListener(
    val wrapper: ChatApiCallback.Wrapper,
    val user: User,
    val imageFile: File?,
    val isGroupChat: Boolean
) : RoomMediaMessage.EventCreationListener {

    /**
     * Resolved lazily from the app's Kodein container on first use. It is used only to turn the
     * user's avatar URL into the one stored on BaseUser.
     */
    private val chatApi: IChatsApi by App.getAppInstance().instance()

    override fun onEncryptionFailed(message: RoomMediaMessage?) {
        wrapper.setResponse(
            ErrorResponse(
                ErrorResponse.Code.SERVER_ERROR.apply { this.message = "Encryption failed" }
            )
        )
    }

    override fun onEventCreated(roomMediaMessage: RoomMediaMessage) {
        // Runs on Dispatchers.IO because decoding the image reads from disk, so
        // wrapper.setResponse is called from a background thread here.
        GlobalScope.launch(Dispatchers.IO) {
            // Only the "m.image" type takes the image branch. Every other type, text included,
            // becomes a plain BaseMessage.
            val message: BaseMessage = if (roomMediaMessage.messageType == "m.image") {
                // The bitmap is decoded only to read its pixel size for the thumbnail. imageFile
                // must be non-null whenever the event is an image.
                val originalBitmap = BitmapFactory.decodeFile(imageFile!!.absolutePath)
                val width = originalBitmap.width
                val height = originalBitmap.height
                // The thumbnail and the full image both use the local file's URI. A null caption
                // falls back to "Image".
                BaseImageMessage(
                    roomMediaMessage.event.roomId,
                    roomMediaMessage.event.eventId,
                    Date(roomMediaMessage.event.originServerTs),
                    BaseUser(
                        roomMediaMessage.event.sender,
                        user.displayname,
                        chatApi.getAvatarUrl(user.avatarUrl)
                    ),
                    roomMediaMessage.text?.toString() ?: "Image",
                    BaseImageMessage.Thumbnail(
                        imageFile.toUri().toString(),
                        width,
                        height
                    ),
                    imageFile.toUri().toString(),
                    thumbnailHeight = height, localId = null, isGroupDialog = isGroupChat,
                    sentStatus = BaseMessage.SentStatus.SENDING
                )
            } else {
                // The timestamp is built from the event's originServerTs in milliseconds, the same
                // way as for images.
                BaseMessage(
                    roomMediaMessage.event.roomId,
                    roomMediaMessage.event.eventId,
                    Date(roomMediaMessage.event.originServerTs),
                    BaseUser(
                        roomMediaMessage.event.sender,
                        user.displayname,
                        chatApi.getAvatarUrl(user.avatarUrl)
                    ),
                    roomMediaMessage.text.toString(),
                    localId = null, isGroupDialog = isGroupChat,
                    sentStatus = BaseMessage.SentStatus.SENDING
                )
            }
            wrapper.setResponse(MessageResponse(message))
        }
    }

    override fun onEventCreationFailed(message: RoomMediaMessage?, s: String?) {
        wrapper.setResponse(
            ErrorResponse(
                ErrorResponse.Code.SERVER_ERROR.apply {
                    // s is the SDK's failure text. When it is null, the UNKNOWN_ERROR message is
                    // used instead.
                    this.message = s ?: ErrorResponse.Code.UNKNOWN_ERROR.message
                }
            )
        )
    }
}
