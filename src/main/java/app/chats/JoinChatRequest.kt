/*
 * Joins the presenter's current chat through the chats API and returns the server response.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class JoinChatRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseResponse {
        return presenter.chatsApi.joinChat(presenter.chatId)
    }
}
