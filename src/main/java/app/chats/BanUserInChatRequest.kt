/*
 * Bans the user in the presenter's current direct-room chat through its chats API and returns the
 * server response.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class BanUserInChatRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseResponse {
        return presenter.chatsApi.banUserInDirectRoom(
            chatId = presenter.chatId
        )
    }
}
