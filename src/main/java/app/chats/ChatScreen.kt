/*
 * Builds the chat route by packing the chat id, the source mode by enum name and an optional first
 * message into a new ChatFragment's arguments, under the keys ChatPresenter reads.
 */
package app.chats

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.util2.withArguments

class ChatScreen(
    private val chatId: String,
    private val sourceFrom: ChatFragment.NotificationMode,
    val firstMessage: String? = null
) : BaseRoute() {

    override fun getTag() = "chat"

    override fun createFragment(): Fragment {
        return ChatFragment().withArguments(Bundle().apply {
            putString("CHAT_ID_EXTRA", chatId)
            putString("SOURCE_FROM_EXTRA", sourceFrom.name)
            putString("FIRST_MESSAGE_EXTRA", firstMessage)
        })
    }
}
