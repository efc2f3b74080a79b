/*
 * A base chat message model for the chat UI. sentStatus stays mutable so delivery progress can
 * update an existing message.
 */
package com.dorsatix.android.data.chatapi

import com.stfalcon.chatkit.commons.models.IMessage as Message
import com.stfalcon.chatkit.commons.models.IUser as User
import java.util.Date

open class BaseMessage(
    val dialogId: String,
    val externalId: String,
    override val createdAt: Date,
    override val user: User,
    override val text: String,

    val localId: String?,
    val isGroupDialog: Boolean,
    var sentStatus: SentStatus
) : Message {

    /**
     * Returns localId when it is set, otherwise externalId. For example, localId "tmp1" and
     * externalId "e9" gives "tmp1".
     */
    override val id: String
        get() = localId ?: externalId


    enum class SentStatus {
        SENDING, SENT, DELIVERED, FAILED, READ
    }

}
