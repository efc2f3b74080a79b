/*
 * Declares the chat operations the app calls, mostly suspend functions that report their outcome
 * as a BaseResponse, plus listener setup and push token registration. ChatPassport bundles a
 * chat's title, avatar and flags for display and hides the empty-room placeholder title.
 */
package com.dorsatix.android.data.chatapi

import app.chats.ChatEventListener2
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.medsestry.R
import java.io.File
import java.io.FileNotFoundException

interface IChatsApi {

    suspend fun getDialogs(): BaseResponse

    suspend fun getDialog(dialogId: String): BaseResponse

    suspend fun getDialogUsers(dialogId: String): BaseResponse

    /**
     * Takes a nullable url but returns a non-null String.
     */
    suspend fun getAvatarUrl(url: String?): String

    /**
     * Nullable, so callers must handle a missing count.
     */
    suspend fun getAllNotificationsCount(): Int?

    suspend fun getUpdatedMessages(messages: List<BaseMessage>): BaseResponse

    suspend fun fetchLastMessages(chatId: String): BaseResponse

    suspend fun getChatRoom(chatId: String): BaseResponse

    suspend fun syncChat(chatId: String): BaseResponse

    suspend fun joinChat(chatId: String): BaseResponse

    suspend fun leaveChat(chatId: String): BaseResponse

    suspend fun syncChatMembers(chatId: String): BaseResponse

    suspend fun requestPagingBack(chatId: String): BaseResponse

    suspend fun banUserInDirectRoom(chatId: String): BaseResponse

    suspend fun unbanUserInDirectRoom(chatId: String): BaseResponse

    suspend fun sendTextMessage(chatId: String, text: String): BaseResponse

    suspend fun deleteMessage(message: BaseMessage): BaseResponse

    suspend fun markAllAsRead(chatId: String): BaseResponse

    @Throws(FileNotFoundException::class)
    suspend fun uploadImage(file: File): BaseResponse

    /**
     * Unlike most members this is not suspend, so it must answer without suspending.
     */
    fun getPartnerUserIdInDirectChat(chatId: String): String?

    suspend fun sendImageMessage(chatId: String, uploadedFileUrl: File): BaseResponse

    suspend fun getChatPassport(chatId: String): ChatPassport?

    suspend fun getLastMessage(chatId: String): BaseMessage?

    suspend fun enableNotifications(chatId: String): BaseResponse

    suspend fun disableNotifications(chatId: String): BaseResponse

    /**
     * Takes both listener types and returns a ChatEventListener or null, a value whose type fits
     * the listener parameter of removeListener.
     */
    suspend fun setupListener(chatId: String?,
                                      listener2: ChatEventListener2,
                                      eventListener: ChatEventListener?): ChatEventListener?

    suspend fun removeListener(chatId: String?, listener2: ChatEventListener)

    suspend fun registerPushToken(): BaseResponse

    suspend fun unregisterPushToken(): BaseResponse

    /**
     * title is private, so callers read it only through getTitle.
     */
    data class ChatPassport(
            private val title: String,
            val avatarUrl: String?,
            val isDirectChat: Boolean,
            val isBanned: Boolean,
            val isNotificationsEnabled: Boolean,
            val isJoined: Boolean
    ) {

        fun getTitle(): String? {
            // Compares against the localized empty-room display name, so the check follows the
            // current locale; a match gives null, letting callers supply their own title.
            return if (title == App.contextOrFail.getString(R.string.room_displayname_empty_room))
                null
            else
                title
        }

    }
}
