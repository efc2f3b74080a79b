package app.chats

import com.dorsatix.android.data.chatapi.IChatsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Every request runs in scope, a MainScope that nothing here cancels, so callers get no handle to
 * stop a sync once started.
 */
class ChatPresenter(
    val chatId: String,
    private val api: IChatsApi
) {
    private val scope: CoroutineScope = MainScope()

    // Work that a chat sync waits for before it completes
    private val pendingJob: Job = Job()

    fun syncChat() {
        scope.launch {
            // The three requests run in parallel
            val response = async { api.syncChat(chatId) }
            val chatPassport = async { api.getChatPassport(chatId) }
            val chatRoomResponse = async { api.getChatRoom(chatId) }
            // A failure in any of the three awaits cancels the launched coroutine and its sibling
            // requests.
            response.await()
            chatPassport.await()
            chatRoomResponse.await()
            // Runs as a child, so the outer coroutine finishes only after pendingJob completes.
            launch { pendingJob.join() }
        }
    }

    fun unbanUserInPrivateChat() {
        scope.launch {
            // The request is awaited at once, so this behaves like a sequential call.
            val response = async { api.unbanUserInDirectRoom(chatId) }
            response.await()
        }
    }
}
