/*
 * Syncs the chat by starting the presenter's history load and suspending until it finishes.
 */
package app.chats

internal class SyncChatRequest(private val presenter: ChatPresenter) {

    suspend operator fun invoke() {
        presenter.loadHistory().join()
    }
}
