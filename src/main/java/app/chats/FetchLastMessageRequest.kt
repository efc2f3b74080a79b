/*
 * Returns the latest message of the presenter's chat from the chats API, or null.
 */
package app.chats

import com.dorsatix.android.data.chatapi.BaseMessage

internal class FetchLastMessageRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseMessage? {
        return presenter.chatsApi.getLastMessage(presenter.chatId)
    }
}
