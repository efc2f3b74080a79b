// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
// The model interfaces are Kotlin here so that Kotlin models can implement them with properties;
// Java sees the same getters (getId(), getText(), ...).
package com.stfalcon.chatkit.commons.models

import java.util.Date

interface IUser {
    val id: String
    val name: String?
    val avatar: String?
}

interface IMessage {
    val id: String
    val text: String?
    val user: IUser
    val createdAt: Date
}

interface IDialog<MESSAGE : IMessage> {
    val id: String
    val dialogPhoto: String?
    val dialogName: String?
    val users: List<IUser>
    var lastMessage: MESSAGE?
    val unreadCount: Int
}

/** Marks messages with content other than plain text. */
interface MessageContentType : IMessage {
    /** A message showing a picture; a null url shows it as text. */
    interface Image : IMessage {
        val imageUrl: String?
    }
}
