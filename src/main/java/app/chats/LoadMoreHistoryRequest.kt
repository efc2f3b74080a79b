/*
 * Asks the chats API to page backward through the presenter's chat history and returns its
 * response.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class LoadMoreHistoryRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseResponse {
        return presenter.chatsApi.requestPagingBack(chatId = presenter.chatId)
    }
}
