/*
 * Callback contract for reacting to a chat being picked and to a message changing.
 */
package app.chats

import com.dorsatix.android.data.chatapi.BaseMessage

interface ChatEventListener2 {
    fun onChatSelected(chatId: String)
    fun onMessageUpdated(message: BaseMessage)
}
