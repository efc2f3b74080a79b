/*
 * Holds a chat room record as Gson maps it: annotated fields read snake_case JSON keys, and
 * firstMessage is the only nullable field.
 */
package com.dorsatix.android.data.crabapi.community

import com.google.gson.annotations.SerializedName as c_2

data class ChatRoom(
    val id: String,
    val title: String,
    val name: String,
    val topic: String,
    @c_2("room_id")
    val chatId: String,
    @c_2("entity_table")
    val entityType: String,
    @c_2("entity_id")
    val entityId: String,
    @c_2("creator_id")
    val creatorId: String,
    @c_2("first_message")
    val firstMessage: String?,
    @c_2("is_private")
    val `private`: Boolean
)
