/*
 * Leaves the presenter's current chat through the chats API and returns the server response.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class LeaveChatRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseResponse {
        return presenter.chatsApi.leaveChat(presenter.chatId)
    }
}
