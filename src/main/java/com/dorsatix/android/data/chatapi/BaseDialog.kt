/*
 * A chat dialog model that serves both the chat UI's dialog interface and pagination. Unread count
 * and last message are mutable; the other properties are fixed at construction.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.stfalcon.chatkit.commons.models.IDialog as Dialog
import com.stfalcon.chatkit.commons.models.IMessage as Message

class BaseDialog(
    override val dialogPhoto: String,

    override var unreadCount: Int,

    override val id: String,

    override val users: ArrayList<BaseUser>,

    override val dialogName: String,

    override var lastMessage: Message?,

    val isNotificationsEnabled: Boolean,

    val isBanned: Boolean
) : Dialog<Message>, PaginationItem {

    /**
     * Replaces the members in place, so callers holding the users list see the new contents.
     */
    fun setUsers(users: List<BaseUser>) {
        this.users.clear()
        this.users.addAll(users)
    }
}
