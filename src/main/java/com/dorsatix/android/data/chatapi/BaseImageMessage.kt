/*
 * An image chat message that extends BaseMessage with an image URL, an optional thumbnail and a
 * thumbnail height. All shared fields pass straight to the parent constructor.
 */
package com.dorsatix.android.data.chatapi

import com.stfalcon.chatkit.commons.models.MessageContentType.Image as ImageMessage
import com.stfalcon.chatkit.commons.models.IUser as User
import java.util.Date

class BaseImageMessage(
    dialogId: String,
    id: String,
    createdAt: Date,
    user: User,
    text: String,

    val thumbnail: Thumbnail?,
    val url: String,
    val thumbnailHeight: Int,

    localId: String?,
    isGroupDialog: Boolean,
    sentStatus: BaseMessage.SentStatus
) : BaseMessage(dialogId, id, createdAt, user, text, localId, isGroupDialog, sentStatus),
    ImageMessage {

    data class Thumbnail(
        val url: String?,
        val width: Int,
        val height: Int
    )

    /**
     * Prefers the thumbnail's URL. If the thumbnail is null, or its url is null (for example
     * Thumbnail(null, 10, 10)), it falls back to url.
     */
    override val imageUrl: String?
        get() = thumbnail?.url ?: url
}
