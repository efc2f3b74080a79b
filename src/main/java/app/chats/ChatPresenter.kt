/*
 * Drives one chat screen. Each public action launches a coroutine on the main dispatcher tied to
 * the presenter's job, runs the chatsApi call on the IO dispatcher, and routes an OkResponse,
 * ErrorResponse or other result to a ChatView method. syncChat(sendAnalytics) is the hub: joining,
 * banning, unbanning, leaving and notification changes all end by calling it, and it re-fetches
 * sync state, passport and room before loading history, attaching the listener and sending any
 * first message. The chat id, first message and source are read from savedArguments, and the last
 * two are removed after use in the cases sendOpenAnalytics allows. directChat and community are
 * filled during sync and open analytics, and sendMessage reads them later.
 */
package app.chats

import com.dorsatix.android.data.chatapi.IChatsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.plus
import kotlinx.coroutines.launch

import app.chat.AppAnalytics
import app.chats.ChatFragment.NotificationMode
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.data.chatapi.ChatEventListener
import com.dorsatix.android.data.chatapi.response.ChatRoomResponse
import com.dorsatix.android.data.chatapi.response.MessageResponse
import com.dorsatix.android.data.chatapi.response.MessagesResponse
import com.dorsatix.android.data.chatapi.response.NeedJoinRoomResponse
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import java.io.File
import org.kodein.di.generic.instance

class ChatPresenter :
    AnalyticsFragment<ChatView>(),
    ChatEventListener2 {

    /**
     * Returned unchanged by getActions as the EventBus actions this presenter declares; it holds
     * the single push chat message received action.
     */
    private val supportedEventTypes = listOf(EventBus.EventAction.PUSH_CHAT_MESSAGE_RECEIVED)

    /**
     * Handle returned by chatsApi.setupListener; it is passed back into the next setupListener
     * call and used by onDestroy to unregister.
     */
    private var chatEventListener: ChatEventListener? = null

    /**
     * Set only by sendOpenAnalytics for object_community group chats; otherwise it stays null, and
     * sendMessage then logs a null community type and name.
     */
    private var community: ICommunityApi.BaseCommunity? = null
    // true when the chat is not a direct chat
    private var directChat: Boolean? = null

    /**
     * Resolved lazily from the App.kodein container on first access.
     */
    internal val chatsApi by App.kodein.instance<IChatsApi>()
    private val communityApi by App.kodein.instance<ICommunityApi>()
    private val prefs by App.kodein.instance<IPrefs>()

    fun getPartnerUserId(): String {
        val userId = chatsApi.getPartnerUserIdInDirectChat(chatId)
        return AppAnalytics.extractLocalPart(userId ?: "")
    }

    /**
     * Throws if the arguments or CHAT_ID_EXTRA are missing; ChatScreen always puts this key.
     */
    val chatId: String
        get() = savedArguments!!.getString("CHAT_ID_EXTRA")!!

    /**
     * navigateBack runs before the request; on success the chat is resynced without open
     * analytics, and any failure goes to showUnbanError.
     */
    fun joinChat() = GlobalScope.launch(Dispatchers.Main + job) {
        view.navigateBack()
        when (val response = withContext(Dispatchers.IO) { chatsApi.joinChat(chatId) }) {
            is OkResponse -> syncChat(sendAnalytics = false)
            is ErrorResponse -> view.showUnbanError(response.error)
            else -> view.showUnbanError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * showLoading is called only after the request returns; success calls onChatClosed and resyncs
     * without analytics.
     */
    fun banUserInPrivateChat() = GlobalScope.launch(Dispatchers.Main + job) {
        view.hideKeyboard()
        val response = withContext(Dispatchers.IO) { chatsApi.banUserInDirectRoom(chatId) }
        view.showLoading()
        when (response) {
            is OkResponse -> {
                view.onChatClosed()
                syncChat(sendAnalytics = false)
            }
            is ErrorResponse -> view.showBanError(response.error)
            else -> view.showBanError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * The deleteMessage result is ignored and no view method is called here.
     */
    fun deleteMessage(message: BaseMessage) = GlobalScope.launch(Dispatchers.Main + job) {
        withContext(Dispatchers.IO) { chatsApi.deleteMessage(message) }
    }

    /**
     * syncChat returns its Job at once without waiting for it, so hideProgress runs right after
     * the resync starts, not after it finishes.
     */
    fun leaveChat() = GlobalScope.launch(Dispatchers.Main + job) {
        view.hideKeyboard()
        val response = withContext(Dispatchers.IO) { chatsApi.leaveChat(chatId) }
        view.showLoading()
        when (response) {
            is OkResponse -> {
                view.onChatClosed()
                syncChat(sendAnalytics = false)
                view.hideProgress()
            }
            is ErrorResponse -> view.showBanError(response.error)
            else -> view.showBanError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Failures of both notification toggles are shown through showBanError, like the ban actions.
     */
    fun disableNotifications() = GlobalScope.launch(Dispatchers.Main + job) {
        view.hideKeyboard()
        val response = withContext(Dispatchers.IO) { chatsApi.disableNotifications(chatId) }
        view.showLoading()
        when (response) {
            is OkResponse -> {
                view.onChatClosed()
                syncChat(sendAnalytics = false)
            }
            is ErrorResponse -> view.showBanError(response.error)
            else -> view.showBanError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun enableNotifications() = GlobalScope.launch(Dispatchers.Main + job) {
        view.hideKeyboard()
        val response = withContext(Dispatchers.IO) { chatsApi.enableNotifications(chatId) }
        view.showLoading()
        when (response) {
            is OkResponse -> {
                view.onChatClosed()
                syncChat(sendAnalytics = false)
            }
            is ErrorResponse -> view.showBanError(response.error)
            else -> view.showBanError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Uses if/else type checks but routes results the same way as banUserInPrivateChat.
     */
    fun unbanUserInPrivateChat() = GlobalScope.launch(Dispatchers.Main + job) {
        view.hideKeyboard()
        val response = withContext(Dispatchers.IO) { chatsApi.unbanUserInDirectRoom(chatId) }
        view.showLoading()
        if (response is OkResponse) {
            view.onChatClosed()
            syncChat(sendAnalytics = false)
        } else if (response is ErrorResponse) {
            view.showBanError(response.error)
        } else {
            view.showBanError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Runs three IO requests in sequence (sync, passport, room). Room checks come first, so even
     * an OkResponse sync shows an error if the room request failed. With OkResponse it shows the
     * room, loads history, attaches the listener, shows the alert, sends any pending first
     * message, and logs open analytics if requested. With NeedJoinRoomResponse, a private room
     * without an invite only hides loading, a public room is shown like the OK path plus chat
     * info, and an invited private room shows chat info only.
     */
    internal fun syncChat(sendAnalytics: Boolean) = GlobalScope.launch(Dispatchers.Main + job) {
        view.navigateBack()
        val syncResponse = withContext(Dispatchers.IO) { chatsApi.syncChat(chatId) }
        val passport = withContext(Dispatchers.IO) { chatsApi.getChatPassport(chatId) }
        val roomResponse = withContext(Dispatchers.IO) { chatsApi.getChatRoom(chatId) }
        view.onSyncFinished()
        when {
            roomResponse is ErrorResponse -> view.showUnbanError(roomResponse.error)
            // This check lets later branches use roomResponse as a ChatRoomResponse.
            roomResponse !is ChatRoomResponse -> view.showUnbanError(ErrorResponse.Code.UNKNOWN_ERROR)
            syncResponse is OkResponse -> {
                // directChat stores the negation of isDirectChat; a null passport or flag keeps
                // the previous value.
                passport?.isDirectChat?.let { directChat = it.not() }
                view.showChatRoom(passport, roomResponse.result)
                // loadHistory launches its own coroutine, so this returns once the load is
                // launched, not when history arrives.
                withContext(Dispatchers.IO) { loadHistory() }
                setupListener()
                view.showAlert(chatId)
                //Начать переписку с…
                val firstMessage = savedArguments!!.getString("FIRST_MESSAGE_EXTRA")
                // Removing the extra after sending keeps a later sync from sending the same
                // message again.
                if (firstMessage != null) {
                    // false selects sendTextMessage.
                    sendMessage(firstMessage, false)
                    savedArguments!!.remove("FIRST_MESSAGE_EXTRA")
                }
                if (sendAnalytics) {
                    sendOpenAnalytics(roomResponse, passport)
                }
            }
            syncResponse is NeedJoinRoomResponse -> {
                // Example: a room with private = true and invited = false stops here, showing
                // neither the room nor chat info.
                if (roomResponse.result.private && !syncResponse.invited) {
                    view.hideLoading()
                } else if (!roomResponse.result.private) {
                    passport?.isDirectChat?.let { directChat = it.not() }
                    view.showChatRoom(passport, roomResponse.result)
                    withContext(Dispatchers.IO) { loadHistory() }

                    setupListener()

                    if (sendAnalytics) {
                        sendOpenAnalytics(roomResponse, passport)
                    }
                    // isPublicRoom is always true here because this branch requires a non-private
                    // room.
                    view.showChatInfo(passport, roomResponse.result, roomResponse.result.private.not())
                } else {
                    // Reached only for a private room with an invite, so isPublicRoom is false.
                    view.showChatInfo(passport, roomResponse.result, roomResponse.result.private.not())
                }
            }
            syncResponse is ErrorResponse -> view.showUnbanError(syncResponse.error)
            else -> view.showUnbanError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * DIALOG_LIST_UPDATED is posted only after markAllAsRead returns.
     */
    private fun markMessagesAsRead() = GlobalScope.launch(Dispatchers.Main + job) {
        withContext(Dispatchers.IO) { chatsApi.markAllAsRead(chatId) }
        EventBus.notifyAction(EventBus.EventAction.DIALOG_LIST_UPDATED)
    }

    /**
     * Returns without logging when SOURCE_FROM_EXTRA is absent, so once the extra is removed,
     * later syncs skip open analytics. A group chat with an object_community room fetches the
     * community and logs a push or open event with its type and name, or a plain group open if the
     * fetch returns null.
     */
    private suspend fun sendOpenAnalytics(response: ChatRoomResponse, passport: IChatsApi.ChatPassport?) {
        val source =
            savedArguments!!.getString("SOURCE_FROM_EXTRA") ?: return
        // valueOf throws for a name that is not a NotificationMode; ChatScreen stores
        // sourceFrom.name, so the names match.
        val notificationType = NotificationMode.valueOf(source)
        if (passport != null && passport.isDirectChat.not()) {
            if (response.result.entityType == "object_community") {
                community = withContext(Dispatchers.IO) { communityApi.getBaseCommunityWithType(response.result.entityId) }
                if (community == null) {
                    Crabalytics.logEvent(Crabalytics.Event.chat_group_open)
                } else {
                    val communityType = AUtil.getCommunityType(community!!.type)
                    val communityName = AUtil.getCommunityName(community!!.title)
                    when (notificationType) {
                        NotificationMode.PUSH -> {
                            Crabalytics.logEvent(
                                    Crabalytics.Event.chat_group_push_open,
                                    communityType,
                                    communityName
                            )
                        }
                        else -> {
                            Crabalytics.logEvent(
                                    Crabalytics.Event.chat_group_open,
                                    communityType,
                                    communityName
                            )
                        }
                    }
                }
            } else {
                // This when has no else, so any mode other than PUSH or INAPP logs nothing.
                when (notificationType) {
                    NotificationMode.PUSH -> {
                        Crabalytics.logEvent(Crabalytics.Event.chat_group_push_open)
                    }
                    NotificationMode.INAPP -> {
                        Crabalytics.logEvent(Crabalytics.Event.chat_group_open)
                    }
                }
                // the source extra is kept for non-community group chats
                return
            }
        } else {
            when (notificationType) {
                NotificationMode.PUSH -> {
                    Crabalytics.logEvent(Crabalytics.Event.chat_private_push_open)
                }
                NotificationMode.INAPP -> {
                    Crabalytics.logEvent(Crabalytics.Event.chat_private_open)
                }
            }
        }
        // Reached for private chats and community group chats; removing the extra stops later
        // syncs from logging the open again.
        savedArguments!!.remove("SOURCE_FROM_EXTRA")
    }

    /**
     * onUserUnbanned and showEmptyState are called around the request whatever its result; on
     * success the messages are appended and the chat is marked read.
     */
    internal fun loadHistory() = GlobalScope.launch(Dispatchers.Main + job) {
        view.onUserUnbanned()
        val response = withContext(Dispatchers.IO) { chatsApi.fetchLastMessages(chatId) }
        view.showEmptyState()
        when {
            response is MessagesResponse -> {
                view.appendMessages(response.result)
                markMessagesAsRead()
            }
            response is ErrorResponse -> view.showLoadError(response.error)
            else -> view.showLoadError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * When privateMessage is true, input is treated as a file path and sent as an image; otherwise
     * it is sent as text. clearInput runs after any response. directChat true logs chat_group_send
     * with community data, false logs chat_private_send, and null logs nothing.
     */
    fun sendMessage(input: String, privateMessage: Boolean) = GlobalScope.launch(Dispatchers.Main + job) {
        view.onSyncStarted()
        val response = withContext(Dispatchers.IO) { if (privateMessage) chatsApi.sendImageMessage(chatId, File(input)) else chatsApi.sendTextMessage(chatId, input) }
        view.clearInput()
        when {
            response is MessageResponse -> {
                view.refreshChat()
                view.addMessage(response.result)
                val msgType = AUtil.getMessageType(privateMessage)
                if (directChat == true) {
                    val communityType = community?.let { AUtil.getCommunityType(it.type) }
                    val communityName = community?.let { AUtil.getCommunityName(it.title) }
                    Crabalytics.logEvent(Crabalytics.Event.chat_group_send, msgType, communityType, communityName)
                } else if (directChat == false) {
                    Crabalytics.logEvent(Crabalytics.Event.chat_private_send, msgType)
                }
            }
            response is ErrorResponse -> view.showChatError(response.error)
            else -> view.showChatError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Builds a CheckLastMessageTask for the message and this presenter and invokes it at once on
     * the main dispatcher.
     */
    fun markRead(lastMessage: BaseMessage?) = GlobalScope.launch(Dispatchers.Main + job) {
        CheckLastMessageTask(lastMessage, this@ChatPresenter)()
    }

    /**
     * Each returned message updates its status by externalId; any response other than
     * MessagesResponse leaves all statuses unchanged.
     */
    fun requestReadState(unreadMessages: List<BaseMessage>) = GlobalScope.launch(Dispatchers.Main + job) {
        val response = chatsApi.getUpdatedMessages(unreadMessages)
        if (response is MessagesResponse) {
            for (message in response.result) {
                view.updateMessageStatus(message.externalId, message.sentStatus)
            }
        }
    }

    /**
     * Messages from the current user (prefs.CHAT_USER_ID) are added but do not trigger
     * mark-as-read.
     */
    override fun onMessageUpdated(message: BaseMessage) {
        GlobalScope.launch(Dispatchers.Main + job) {
            view.addMessage(message)
            if (message.user.id != prefs.CHAT_USER_ID) {
                markMessagesAsRead()
            }
        }
    }

    /**
     * The single branch matches this chat's id; events for other chats, or without a String
     * CHAT_ID, only reach the superclass handler.
     */
    override fun onActionWithParams(map: Map<EventBus.EventParam, Any>) {
        super.onActionWithParams(map)
        when (map[EventBus.EventParam.CHAT_ID] as? String) {
            chatId -> {
                view.showAlert(chatId)
            }
        }
    }

    override fun getActions(): List<EventBus.EventAction> {
        return supportedEventTypes
    }

    /**
     * Runs on the IO dispatcher without the presenter job; the previous listener is passed in and
     * the returned one replaces it.
     */
    fun setupListener() = GlobalScope.launch(Dispatchers.IO) {
        chatEventListener = chatsApi.setupListener(chatId, this@ChatPresenter, chatEventListener)
    }

    override fun onChatSelected(roomId: String) {
        view.showToast(roomId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal is launched in GlobalScope without the presenter job, so that job's state does
        // not affect it.
        chatEventListener?.let { listener -> GlobalScope.launch { chatsApi.removeListener(chatId, listener) } }
    }

    /**
     * showProgress runs before the request and onUserBanned after it; then the messages go to
     * showMessages or the error goes to showSyncError.
     */
    fun loadMoreHistory(page: Int, size: Int) = GlobalScope.launch(Dispatchers.Main + job) {

        view.showProgress()
        val response = withContext(Dispatchers.IO) { chatsApi.requestPagingBack(chatId) }
        view.onUserBanned()
        when {
            response is MessagesResponse -> {
                view.showMessages(response.result)
            }
            response is ErrorResponse -> view.showSyncError(response.error)
            else -> view.showSyncError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    /**
     * Every request runs in scope, a MainScope on the presenter's job, which onDestroy cancels;
     * callers get no handle to stop a sync once started.
     */
    private val scope: CoroutineScope = MainScope() + job

    // Work that a chat sync waits for before it completes
    private val pendingJob: Job = Job()

    /**
     * Alias for chatsApi used by the no-argument syncChat.
     */
    private val api: IChatsApi
        get() = chatsApi

    fun syncChat() {
        scope.launch {
            // The three requests run in parallel
            val response = async { api.syncChat(chatId) }
            val chatPassport = async { api.getChatPassport(chatId) }
            val chatRoomResponse = async { api.getChatRoom(chatId) }
            // An exception thrown by a request is rethrown at its await.
            response.await()
            chatPassport.await()
            chatRoomResponse.await()
            // Launched as a child of the sync coroutine, so the outer launch completes only after
            // pendingJob completes.
            launch { pendingJob.join() }
        }
    }
}
