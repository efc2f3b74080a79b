/*
 * Asks the chats API for the most recent messages of the presenter's chat and returns its
 * response.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class LoadHistoryRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseResponse {
        return presenter.chatsApi.fetchLastMessages(chatId = presenter.chatId)
    }
}
