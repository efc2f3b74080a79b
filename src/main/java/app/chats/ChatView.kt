package app.chats

import app.community.BaseView
import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.data.chatapi.IChatsApi
import com.dorsatix.android.data.crabapi.community.ChatRoom
import com.dorsatix.android.data.crabapi.response.ErrorResponse

/**
 * Error callbacks are split by operation (chat, sync, ban, unban, load) so each can show its own
 * message for the same ErrorResponse.Code.
 */
interface ChatView : BaseView {
    fun showMessages(messages: List<BaseMessage>)
    fun refreshChat()
    fun showProgress()
    fun hideProgress()
    fun showToast(message: String)
    fun showChatError(code: ErrorResponse.Code)
    fun showSyncError(code: ErrorResponse.Code)
    fun showBanError(code: ErrorResponse.Code)
    fun showUnbanError(code: ErrorResponse.Code)
    fun showLoadError(code: ErrorResponse.Code)
    fun updateMessageStatus(messageId: String, status: BaseMessage.SentStatus)
    fun clearInput()
    fun hideKeyboard()
    override fun showLoading()
    override fun hideLoading()
    /**
     * Adds to what is already shown, while showMessages takes the full list.
     */
    fun appendMessages(messages: List<BaseMessage>)
    fun showEmptyState()
    fun onChatClosed()
    fun onSyncStarted()
    fun onSyncFinished()
    /**
     * isPublicRoom: a public room is joined with its button alone; a private one asks through a
     * dialog.
     */
    fun showChatInfo(chatPassport: IChatsApi.ChatPassport?, chatRoom: ChatRoom, isPublicRoom: Boolean)
    fun showAlert(message: String)
    /**
     * Takes the same passport and room as showChatInfo, without the isPublicRoom flag.
     */
    fun showChatRoom(chatPassport: IChatsApi.ChatPassport?, chatRoom: ChatRoom)
    fun navigateBack()
    fun onUserUnbanned()
    fun onUserBanned()
    fun addMessage(message: BaseMessage)
}
