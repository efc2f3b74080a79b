/*
 * Marks all messages in the presenter's current chat as read through the chats API and returns the
 * response.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class MarkAsReadRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseResponse {
        return presenter.chatsApi.markAllAsRead(
            chatId = presenter.chatId
        )
    }
}
