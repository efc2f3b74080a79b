/*
 * Decides whether the presenter's chat needs a resync. If no message is known, it syncs and sends
 * analytics. Otherwise it fetches the server's last message on the IO dispatcher and syncs without
 * analytics.
 */
package app.chats

import com.dorsatix.android.data.chatapi.BaseMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CheckLastMessageTask(private val message: BaseMessage?,
                                    private val presenter: ChatPresenter) {

    suspend operator fun invoke() {
        val firstMessage = message
        if (firstMessage == null) {
            presenter.syncChat(
                sendAnalytics = true
            )
        } else {
            val realLastMessage = withContext(Dispatchers.IO) { FetchLastMessageRequest(presenter).invoke() }
            // Times are compared in epoch milliseconds, so equal times count as up to date and
            // skip the sync; a missing server message also forces a sync.
            if (realLastMessage == null || realLastMessage.createdAt.time > firstMessage.createdAt.time) {
                presenter.syncChat(
                    sendAnalytics = false
                )
            }
        }
    }
}
