/*
 * Turns notifications back on for the presenter's current chat through the chats API and returns
 * the response.
 */
package app.chats

import com.dorsatix.android.data.crabapi.response.BaseResponse

internal class EnableNotificationsRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke(): BaseResponse {
        return presenter.chatsApi.enableNotifications(chatId = presenter.chatId)
    }
}
