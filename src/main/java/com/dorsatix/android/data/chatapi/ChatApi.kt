/*
 * Adapts a Matrix chat session to the app's IChatsApi, turning rooms, members and timeline events
 * into BaseDialog, BaseUser and BaseMessage models wrapped in BaseResponse results. Most methods
 * first obtain a synced MXSession through session(), then call an asynchronous SDK method whose
 * callback writes into a ChatApiCallback.Wrapper, and waitResponse polls that wrapper so the
 * suspend call returns a value or times out. Room member lists are shared through
 * AppCache.mapRoomToMembers: syncChatMembers fills it, and the message mapping, partner lookup,
 * passport and dialog methods read it, so members should be synced before those give complete
 * names and avatars. getChatRoom alone goes through BaseCrabApi's exec and service instead of the
 * chat session.
 */
package com.dorsatix.android.data.chatapi

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.chat.AppAnalytics as AppCache
import com.dorsatix.android.App
import com.dorsatix.android.data.chatapi.response.BackPaginateResponse
import com.dorsatix.android.data.chatapi.response.DialogResponse
import com.dorsatix.android.data.chatapi.response.DialogsResponse
import com.dorsatix.android.data.chatapi.response.GetRoomMembersResponse
import com.dorsatix.android.data.chatapi.response.MessagesResponse
import com.dorsatix.android.data.chatapi.response.NeedJoinRoomResponse
import com.dorsatix.android.data.chatapi.response.StringResponse
import com.dorsatix.android.data.chatapi.response.UsersResponse
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.medsestry.R
import app.chats.ChatEventListener2
import id.zelory.compressor.Compressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance
import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.core.BingRulesManager
import org.matrix.androidsdk.data.Room
import org.matrix.androidsdk.data.RoomMediaMessage
import org.matrix.androidsdk.data.RoomState
import org.matrix.androidsdk.data.timeline.EventTimeline
import org.matrix.androidsdk.listeners.MXMediaUploadListener
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.RoomMember
import org.matrix.androidsdk.rest.model.sync.RoomResponse
import app.util2.currentTimeMillis
import java.io.File
import java.io.FileInputStream
import java.util.Date

class ChatApi : BaseCrabApi(), IChatsApi {
    /**
     * Injected from App.kodein; its CHAT_USER_ID is how this class tells the signed-in user apart
     * from the other members of a room.
     */
    val prefs: IPrefs by App.kodein.instance()
    private val chatPlaceholderUri: Uri by lazy {
        Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + App.mContext.packageName + "/drawable/chat_placeholder")
    }

    // Waits until the chat session has finished its initial sync, giving up after 200 attempts.
    suspend fun session(): MXSession? {
        var session = AppCache.sessionOrNull
        var loops = 0
        // At 150 ms per attempt the wait lasts at most about 30 s. When it gives up, the last
        // value of sessionOrNull is returned, which may be null or a session whose initial sync is
        // still incomplete; callers turn null into NO_CONNECTION.
        while ((session == null || !session.dataHandler.isInitialSyncComplete) && loops < 200) {
            delay(150L)
            loops++
            session = AppCache.sessionOrNull
        }
        return session
    }

    /**
     * Returns null only for a null event; otherwise builds a BaseMessage on the IO dispatcher,
     * marked DELIVERED and with the false flag, using the event's id and server timestamp.
     */
    suspend fun mapEventToMessage(event: Event?, roomId: String, members: List<RoomMember>?): BaseMessage? =
            withContext(Dispatchers.IO) {
                if (event == null) {
                    return@withContext null
                }
                // The sender comes from the given member list when a member's userId matches;
                // otherwise, for sender "@a:x", the result is BaseUser("@a:x", "@a:x", ""), and a
                // null sender gives BaseUser("-1", "", "").
                val sender = members?.firstOrNull { it.userId == event.sender }
                        ?.let { mapMemberToUser(it) }
                        ?: BaseUser(event.sender ?: "-1", event.sender ?: "", "")
                // The text is the "body" field of the event content and becomes an empty string
                // when the content or that field is absent.
                BaseMessage(roomId,
                        event.eventId,
                        Date(event.originServerTs),
                        sender,
                        event.contentAsJsonObject?.get("body")?.asString ?: "",
                        null,
                        false,
                        BaseMessage.SentStatus.DELIVERED)
            }

    /**
     * Resolves a display name in three steps, stopping at the first that yields one: the member
     * record, then the session's cached user, then two profile API requests. session() is assumed
     * to return a session here.
     */
    private suspend fun mapMemberToUser(member: RoomMember): BaseUser {
        if (member.displayname != null) {
            return BaseUser(member.userId, member.displayname, getAvatarUrl(member.avatarUrl))
        }

        val session = session()!!
        val user = session.dataHandler.getUser(member.userId)

        if (user != null && user.displayname != null) {
            return BaseUser(member.userId, user.displayname, getAvatarUrl(user.avatarUrl))
        }

        // Both profile requests are started before either is awaited, so they run at the same
        // time; each callback stores its string in its own wrapper.
        val displaynameResponseWrapper = ChatApiCallback.Wrapper()
        val avatarUrlResponseWrapper = ChatApiCallback.Wrapper()
        session.profileApiClient.displayname(member.userId, object : ChatApiCallback<String>(displaynameResponseWrapper) {
            override fun onSuccess(info: String?) {
                displaynameResponseWrapper.response = StringResponse(info)
            }
        })
        session.profileApiClient.avatarUrl(member.userId, object : ChatApiCallback<String>(avatarUrlResponseWrapper) {
            override fun onSuccess(info: String?) {
                avatarUrlResponseWrapper.response = StringResponse(info)
            }
        })

        // Each wait can take up to 30 s; a timeout, a failure or a null result leaves the name or
        // the avatar as an empty string.
        val name = ((waitResponse(displaynameResponseWrapper)) as? StringResponse)?.result ?: ""
        val avatar = ((waitResponse(avatarUrlResponseWrapper)) as? StringResponse)?.result ?: ""
        return BaseUser(member.userId, name, avatar)
    }

    /**
     * Builds one list entry from the room's notification count, its chat passport and its last
     * message; without a passport the title is "UNKNOWN CHAT", the avatar is the placeholder,
     * notifications count as enabled and the partner as not banned.
     */
    private suspend fun mapRoomToDialog(session: MXSession, room: Room): BaseDialog {
        val notificationCount = room.notificationCount
        val chatPassport = getChatPassport(room.roomId)
        val lastMessage = getLastMessage(room.roomId)
        val avatarUrl = chatPassport?.avatarUrl ?: chatPlaceholderUri.toString()
        // Users come only from the member cache; a room whose members have never been synced gets
        // an empty user list, and each cached member may trigger profile requests through
        // mapMemberToUser.
        val users = AppCache.mapRoomToMembers[room.roomId]
            ?.map { mapMemberToUser(it) }
            ?.toCollection(ArrayList())
            ?: ArrayList()
        return BaseDialog(avatarUrl, notificationCount,
                room.roomId,
                users,
                chatPassport?.getTitle() ?: "UNKNOWN CHAT",
                lastMessage,
                chatPassport?.isNotificationsEnabled ?: true,
                chatPassport?.isBanned ?: false)
    }

    /**
     * Shared by enableNotifications and disableNotifications; the bing rules listener stores
     * OkResponse on success and UNKNOWN_ERROR on failure.
     */
    private suspend fun setNotificationState(roomId: String, state: BingRulesManager.RoomNotificationState): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val responseWrapper = ChatApiCallback.Wrapper()
        session.dataHandler.bingRulesManager.updateRoomNotificationState(roomId, state,
                object : BingRulesManager.onBingRuleUpdateListener {
                    override fun onBingRuleUpdateSuccess() {
                        responseWrapper.response = OkResponse()
                    }

                    override fun onBingRuleUpdateFailure(errorMessage: String?) {
                        responseWrapper.response = ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
                    }
                })
        return waitResponse(responseWrapper)
    }

    // Polls the wrapper until a callback fills in the response or the timeout runs out.
    private suspend fun waitResponse(responseWrapper: ChatApiCallback.Wrapper, timeout: Int = 30000): BaseResponse {
        // With the default 30000 ms and 50 ms sleeps the wrapper is checked roughly 600 times; if
        // nothing arrives the result is UNKNOWN_ERROR, and a late callback writes into a wrapper
        // nobody reads.
        val startTime = currentTimeMillis()
        while (currentTimeMillis() < startTime + timeout) {
            if (responseWrapper.response != null) {
                return responseWrapper.response!!
            } else {
                Log.d("CRABOCHAT", "waitResponse sleep 50")
                delay(50L)
            }
        }
        return ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
    }

    /**
     * The partner id comes from the member cache, so syncChatMembers for this room should have run
     * first.
     */
    override suspend fun banUserInDirectRoom(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val room = session.dataHandler.getRoom(roomId)
        val userId = getPartnerUserIdInDirectChat(roomId)
        val responseWrapper = ChatApiCallback.Wrapper()
        // The literal "undefined" is passed as the ban reason.
        room.ban(userId, "undefined", object : ChatApiCallback<Void>(responseWrapper) {
            override fun onSuccess(info: Void?) {
                responseWrapper.response = OkResponse()
            }
        })
        return waitResponse(responseWrapper)
    }

    override suspend fun disableNotifications(roomId: String): BaseResponse {
        return setNotificationState(roomId, BingRulesManager.RoomNotificationState.MUTE)
    }

    override suspend fun enableNotifications(roomId: String): BaseResponse {
        return setNotificationState(roomId, BingRulesManager.RoomNotificationState.ALL_MESSAGES_NOISY)
    }

    /**
     * For a room the user has not joined, the messages are fetched with an initial sync of that
     * room; for a joined room, a back-pagination is tried first and the local store is the
     * fallback. Both branches return the messages newest first.
     */
    override suspend fun fetchLastMessages(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val room = session.dataHandler.getRoom(roomId)
        // Timeline history is reset before either branch runs.
        room.timeline.initHistory()
        if (!room.isJoined) {
            val response = ChatApiCallback.Wrapper()
            session.roomsApiClient.initialSync(roomId, object : ChatApiCallback<RoomResponse>(response) {
                override fun onSuccess(info: RoomResponse?) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val messages = info?.messages?.chunk
                                ?.filter { it.type == Event.EVENT_TYPE_MESSAGE }
                                ?.mapNotNull { mapEventToMessage(it, roomId, AppCache.mapRoomToMembers[roomId]) }
                                ?.reversed()
                                ?: emptyList()
                        // initialSync gives the messages oldest first; like the joined branch,
                        // the list is handed back newest first.
                        response.response = MessagesResponse(messages)
                    }
                }
            })
            return waitResponse(response)
        } else {
            // Any result other than MessagesResponse, such as a timeout, falls through to the
            // stored events below.
            val response = requestPagingBack(roomId)
            if (response is MessagesResponse) {
                return response
            }

            // Only message-type events that are already stored locally are used, sorted by
            // createdAt with the newest first; with no stored events the result is an empty
            // MessagesResponse.
            val events = session.dataHandler.getStore(roomId).getRoomMessages(roomId)
                    ?.filter { it.type == Event.EVENT_TYPE_MESSAGE }

            val messages = events?.mapNotNull { mapEventToMessage(it, roomId, AppCache.mapRoomToMembers[roomId]) }?.sortedByDescending { it.createdAt }
                    ?: emptyList()

            return MessagesResponse(messages)
        }
    }

    override suspend fun getAllNotificationsCount(): Int? {
        // With a session running the connection is left as it is. Otherwise the method connects
        // just for this count and disconnects afterward, though it returns early without
        // disconnecting when no session appears.
        val dismiss = AppCache.hasSession()
        if (!dismiss) {
            AppCache.startListening()
        }
        val session = session()
                ?: return null

        // The count is the sum of notificationCount over every room in the store; with no rooms it
        // is 0.
        val notificationCount = session
                .dataHandler.store.rooms
                .sumBy { it.notificationCount }

        if (!dismiss) {
            AppCache.launchStopListening()
        }
        return notificationCount
    }

    /**
     * A null url or a missing session gives the placeholder URI. Otherwise the content URI is
     * turned into a downloadable URL through the content manager, with the placeholder as
     * fallback.
     */
    override suspend fun getAvatarUrl(url: String?): String {
        if (url == null) {
            return chatPlaceholderUri.toString()
        }
        val session = session()
                ?: return chatPlaceholderUri.toString()

        return session.contentManager.getDownloadableUrl(url, false)
                ?: chatPlaceholderUri.toString()
    }

    /**
     * Returns null without a session, or for a direct room whose members cannot be loaded or which
     * has no member other than the current user.
     */
    override suspend fun getChatPassport(roomId: String): IChatsApi.ChatPassport? {
        val session = session()
                ?: return null

        val room = session.dataHandler.getRoom(roomId)
        val notificationEnabled = !session.dataHandler.bingRulesManager.isRoomNotificationsDisabled(roomId)

        // Group rooms use the room display name and avatar, with the direct and banned flags both
        // false.
        if (!room.isDirect) {
            val chatRoom = session.dataHandler.getRoom(roomId)
            return IChatsApi.ChatPassport(
                    chatRoom.getRoomDisplayName(App.mContext),
                    getAvatarUrl(chatRoom.avatarUrl),
                    false,
                    false,
                    notificationEnabled,
                    chatRoom.isJoined
            )
        }

        // The member cache is filled on demand; the cache is checked again after the sync because
        // a successful response does not by itself prove the entry was written.
        if (AppCache.mapRoomToMembers[roomId] == null) {
            val syncMembers = syncChatMembers(roomId)
            if (syncMembers is GetRoomMembersResponse) {
                if (AppCache.mapRoomToMembers[roomId] == null) {
                    return null
                }
            } else {
                return null
            }
        }

        // The partner is the first cached member whose userId differs from CHAT_USER_ID; the
        // banned flag is read from that member's state in the room.
        val member = AppCache.mapRoomToMembers[roomId]!!
                .firstOrNull { it.userId != prefs.CHAT_USER_ID }
                ?: return null

        return IChatsApi.ChatPassport(
                member.displayname,
                getAvatarUrl(member.avatarUrl),
                true,
                room.getMember(member.userId)!!.kickedOrBanned(),
                notificationEnabled,
                room.isJoined
        )
    }

    /**
     * The only method that calls BaseCrabApi's service rather than the chat session.
     */
    override suspend fun getChatRoom(roomId: String): BaseResponse {
        return exec(service.getChatRoom(roomId))
    }

    /**
     * The room is taken from the session's store and mapped the same way as each entry in
     * getDialogs.
     */
    override suspend fun getDialog(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val room = session.dataHandler.store.getRoom(roomId)
        val dialog = mapRoomToDialog(session, room)
        return DialogResponse(dialog)
    }

    /**
     * Syncing the members also refreshes the shared member cache; any error response from the sync
     * is passed through unchanged.
     */
    override suspend fun getDialogUsers(roomId: String): BaseResponse {
        val syncMembers = syncChatMembers(roomId)
        if (syncMembers !is GetRoomMembersResponse) {
            return syncMembers
        }

        val users = syncMembers.result.map {
            mapMemberToUser(it)
        }

        return UsersResponse(users)
    }

    /**
     * Every stored room is mapped, which can mean several awaited requests per room.
     */
    override suspend fun getDialogs(): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        // Rooms without a last message are dropped, and the rest are sorted by last message time
        // with the newest first.
        val dialogs = session.dataHandler.store.rooms
                .map { room -> mapRoomToDialog(session, room) }
                .toList()
                .filter { it.lastMessage != null }
                .sortedByDescending { it.lastMessage?.createdAt }
        return DialogsResponse(dialogs)
    }

    /**
     * Joined rooms yield their newest stored message event or null; rooms that are not joined
     * yield a placeholder invitation message.
     */
    override suspend fun getLastMessage(roomId: String): BaseMessage? {
        val session = session() ?: return null
        val room = session.dataHandler.getRoom(roomId)

        val needSystemUser = !room.isDirect
        // Events are sorted by server timestamp in ascending order, so lastOrNull picks the newest
        // message-type event.
        if (room.isJoined) {
            val event = session.dataHandler.getStore(room.roomId).getRoomMessages(room.roomId)
                    .sortedBy { it.originServerTs }
                    .lastOrNull { it.type == Event.EVENT_TYPE_MESSAGE }
            return mapEventToMessage(event, room.roomId, AppCache.mapRoomToMembers[room.roomId])
        } else {
            // The inviter comes from the room summary; when it is unknown the message is
            // attributed to a BaseUser("-1", "System message", "").
            val inviter = room.getMember(room.roomSummary?.inviterUserId)
                    ?.let { member ->
                        mapMemberToUser(member)
                    }

            // The placeholder has external id "-1" and uses the latest received event's time, or
            // the current time. needSystemUser is true for group rooms, so only group invitations
            // set that flag.
            return BaseMessage(
                    room.roomId,
                    "-1",
                    Date(room.roomSummary?.latestReceivedEvent?.originServerTs
                            ?: System.currentTimeMillis()),
                    inviter ?: BaseUser("-1", "System message", ""),
                    App.mContext.getString(R.string.you_invited_to_chat),
                    null,
                    needSystemUser,
                    BaseMessage.SentStatus.DELIVERED
            )
        }
    }

    /**
     * Reads only the member cache and returns null when the room has not been synced or holds no
     * one other than CHAT_USER_ID.
     */
    override fun getPartnerUserIdInDirectChat(roomId: String): String? {
        return AppCache.mapRoomToMembers[roomId]
                ?.firstOrNull { it.userId != prefs.CHAT_USER_ID }
                ?.userId
    }

    /**
     * Re-reads each message's event from the store by externalId and dialogId. Messages whose
     * event is no longer found are dropped, so the result can be shorter than the input.
     */
    override suspend fun getUpdatedMessages(messages: List<BaseMessage>): BaseResponse {
        if (messages.isEmpty()) return MessagesResponse(emptyList())

        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val messagesList = messages.mapNotNull {
            session
                    .dataHandler
                    .store
                    .getEvent(it.externalId, it.dialogId)
                    ?.let { event -> mapEventToMessage(event, it.dialogId, AppCache.mapRoomToMembers[it.dialogId]) }
        }
        return MessagesResponse(messagesList)
    }

    /**
     * Only the success callback fills the wrapper here; if it is never called, the result is
     * UNKNOWN_ERROR after 30 s.
     */
    override suspend fun joinChat(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val room = session.dataHandler.getRoom(roomId)
        val responseWrapper = ChatApiCallback.Wrapper()
        room.join(object : ChatApiCallback<Void>(responseWrapper) {
            override fun onSuccess(info: Void?) {
                responseWrapper.response = OkResponse()
            }
        })
        return waitResponse(responseWrapper)
    }

    /**
     * Follows the same callback and wait pattern as joinChat, with room.leave.
     */
    override suspend fun leaveChat(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val responseWrapper = ChatApiCallback.Wrapper()
        val room = session.dataHandler.getRoom(roomId)
        room.leave(object : ChatApiCallback<Void>(responseWrapper) {
            override fun onSuccess(info: Void?) {
                responseWrapper.response = OkResponse()
            }
        })
        return waitResponse(responseWrapper)
    }

    override suspend fun markAllAsRead(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val wrapper = ChatApiCallback.Wrapper()
        val room = session.dataHandler.getRoom(roomId)
        // When there are no notifications, no request is sent and the wrapper is filled with an
        // OkResponse at once.
        if (room.notificationCount > 0) {
            room.markAllAsRead(object : ChatApiCallback<Void>(wrapper) {
                override fun onSuccess(info: Void?) {
                    wrapper.response = OkResponse()
                }
            })
        } else {
            wrapper.response = OkResponse()
        }
        return waitResponse(wrapper)
    }

    /**
     * Uses sessionOrNull directly, without waiting for an initial sync, and returns OkResponse as
     * soon as ChatPushHandler.register has been called.
     */
    override suspend fun registerPushToken(): BaseResponse {
        val session = AppCache.sessionOrNull
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        ChatPushHandler.register(session)
        return OkResponse()
    }

    /**
     * A null roomId removes a session-wide listener and a non-null one removes a room listener,
     * matching how setupListener registered it.
     */
    override suspend fun removeListener(roomId: String?, listener: ChatEventListener) {
        if (roomId == null) {
            session()?.dataHandler?.removeListener(listener)
        } else {
            session()?.dataHandler?.getRoom(roomId)?.removeEventListener(listener)
        }
    }

    /**
     * Loads one page of up to 100 older events through the room timeline and returns them as a
     * MessagesResponse of message-type events in the order the timeline delivered them.
     */
    override suspend fun requestPagingBack(roomId: String): BaseResponse {
        // The first wrapper only signals that the pagination finished. The second is handed to
        // ChatApiCallback and carries the final MessagesResponse.
        val responseWrapper = ChatApiCallback.Wrapper()
        val secondResponseWrapper = ChatApiCallback.Wrapper()
        val incomingList = ArrayList<BaseMessage>()
        val incomingEvents = ArrayList<Event>()
        var incomingEventsCount = 0
        val room = session()!!.dataHandler.getRoom(roomId)
        // The timeline calls the listener on the main thread, in the page's order (newest first),
        // before onSuccess; the events are kept in that order and mapped into incomingList once
        // the page is complete.
        val listener = EventTimeline.Listener { event, _, _ ->
            if (event.type == Event.EVENT_TYPE_MESSAGE) {
                incomingEvents.add(event)
            }
            incomingEventsCount++
        }
        // Any running pagination is cancelled before the listener is attached.
        room.timeline.cancelPaginationRequests()
        room.timeline.addEventTimelineListener(listener)
        room.timeline.backPaginate(100, object : ChatApiCallback<Int>(secondResponseWrapper) {
            override fun onSuccess(info: Int?) {
                responseWrapper.response = BackPaginateResponse(info ?: 0)
                secondResponseWrapper.response = MessagesResponse(incomingList)
            }
        })
        // The returned value is ignored; the check below reads the wrapper itself.
        waitResponse(responseWrapper)
        // Without a BackPaginateResponse, the result is whatever ChatApiCallback left in the
        // second wrapper, or UNKNOWN_ERROR.
        return if (responseWrapper.response !is BackPaginateResponse) {
            room.timeline.removeEventTimelineListener(listener)
            secondResponseWrapper.response ?: ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
        } else {
            val response = waitResponse(secondResponseWrapper)
            room.timeline.removeEventTimelineListener(listener)
            // incomingList is the same list object that the MessagesResponse was built with, so
            // adding the mapped messages here fills in the returned response.
            incomingEvents.mapNotNullTo(incomingList) { mapEventToMessage(it, roomId, AppCache.mapRoomToMembers[roomId]) }
            response
        }
    }

    /**
     * The image is compressed before the session is checked, so the compression work happens even
     * when the call then returns NO_CONNECTION.
     */
    override suspend fun sendImageMessage(roomId: String, file: File): BaseResponse {
        val context = App.mContext
        val str = Compressor(context).compressToFile(file)

        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val room = session.dataHandler.getRoom(roomId)
        val user = session.dataHandler.getUser(prefs.CHAT_USER_ID)
        val wrapper = ChatApiCallback.Wrapper()
        // The compressed file, not the original, is sent and is also handed to
        // MessageCreationListener, together with the sender and a flag that is true for group
        // rooms.
        room.sendMediaMessage(RoomMediaMessage(Uri.fromFile(str)), 500, 500,
                MessageCreationListener(wrapper, user, str, !room.isDirect))
        return waitResponse(wrapper)
    }

    /**
     * Deletion is a redaction of the event whose id is message.externalId in room
     * message.dialogId.
     */
    override suspend fun deleteMessage(message: BaseMessage): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val room = session.dataHandler.getRoom(message.dialogId)
        val responseWrapper = ChatApiCallback.Wrapper()
        room.redact(message.externalId, object : ChatApiCallback<Event>(responseWrapper) {
            override fun onSuccess(info: Event?) {
                responseWrapper.response = OkResponse()
            }
        })
        return waitResponse(responseWrapper)
    }

    /**
     * Same flow as sendImageMessage, with no file passed to MessageCreationListener.
     */
    override suspend fun sendTextMessage(roomId: String, text: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val room = session.dataHandler.getRoom(roomId)
        val user = session.dataHandler.getUser(prefs.CHAT_USER_ID)
        val wrapper = ChatApiCallback.Wrapper()
        room.sendTextMessage(text, null, null,
                MessageCreationListener(wrapper, user, null, !room.isDirect))
        return waitResponse(wrapper)
    }

    /**
     * Returns the new listener so the caller can pass it back later for removal. If no session is
     * available it is returned without being registered.
     */
    override suspend fun setupListener(roomId: String?,
                                       eventListener2: ChatEventListener2,
                                       listener: ChatEventListener?): ChatEventListener {
        // The previous listener is removed using the new roomId, so it is only found if it was
        // registered with the same roomId.
        listener?.let { removeListener(roomId, it) }
        val eventListener = object : ChatEventListener() {
            override fun onLiveEvent(event: Event?, roomState: RoomState?) {
                // Each live event is mapped on the IO dispatcher using the member cache of its
                // room; only events that map to a message reach eventListener2.
                GlobalScope.launch(Dispatchers.IO) {
                    mapEventToMessage(event, event!!.roomId, AppCache.mapRoomToMembers[event.roomId])
                            ?.let { eventListener2.onMessageUpdated(it) }
                }
            }
        }
        // A null roomId listens to every room through the data handler; otherwise only the given
        // room is observed.
        if (roomId == null) {
            this.session()?.dataHandler?.addListener(eventListener)
        } else {
            this.session()?.dataHandler?.getRoom(roomId)?.addEventListener(eventListener)
        }
        return eventListener
    }

    /**
     * Refreshes the member cache, resets the timeline history, then returns OkResponse for a
     * joined room or a NeedJoinRoomResponse that carries the room's invited flag.
     */
    override suspend fun syncChat(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val syncChatMembersResponse = syncChatMembers(roomId)
        if (syncChatMembersResponse !is GetRoomMembersResponse) {
            return syncChatMembersResponse
        }

        val room = session.dataHandler.getRoom(roomId)
        // Only reached when the member sync succeeded; any error from that sync is returned first.
        room.timeline.initHistory()
        return if (room.isJoined) {
            OkResponse()
        } else {
            NeedJoinRoomResponse(room.isInvited)
        }
    }

    /**
     * The only place in this class that writes AppCache.mapRoomToMembers.
     */
    override suspend fun syncChatMembers(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val room = session.dataHandler.getRoom(roomId)
        val responseWrapper = ChatApiCallback.Wrapper()
        room.getDisplayableMembersAsync(object : ChatApiCallback<List<RoomMember>>(responseWrapper) {
            override fun onSuccess(info: List<RoomMember>?) {
                val members = info ?: emptyList()
                // A null result from the SDK is stored as an empty list, so the cache entry exists
                // even for a room with no displayable members.
                AppCache.mapRoomToMembers[roomId] = members
                responseWrapper.response = GetRoomMembersResponse(members)
            }
        })
        return waitResponse(responseWrapper)
    }

    /**
     * Mirrors banUserInDirectRoom and depends on the same member cache for the partner id.
     */
    override suspend fun unbanUserInDirectRoom(roomId: String): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val room = session.dataHandler.getRoom(roomId)
        val userId = getPartnerUserIdInDirectChat(roomId)
        val responseWrapper = ChatApiCallback.Wrapper()
        room.unban(userId, object : ChatApiCallback<Void>(responseWrapper) {
            override fun onSuccess(info: Void?) {
                responseWrapper.response = OkResponse()
            }
        })
        return waitResponse(responseWrapper)
    }

    /**
     * Uses sessionOrNull without waiting for sync, and ChatPushHandler.unregister fills the
     * wrapper.
     */
    override suspend fun unregisterPushToken(): BaseResponse {
        val session = AppCache.sessionOrNull
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)

        val responseWrapper = ChatApiCallback.Wrapper()
        ChatPushHandler.unregister(session, responseWrapper)
        // Waits at most 10 s instead of the default 30 s.
        return waitResponse(responseWrapper, 10000)
    }

    override suspend fun uploadImage(file: File): BaseResponse {
        val session = session()
                ?: return ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
        val responseWrapper = ChatApiCallback.Wrapper()
        session.mediaCache.uploadContent(
                FileInputStream(file),
                null,
                "image/*",
                file.hashCode().toString(),
                object : MXMediaUploadListener() {
                    override fun onUploadComplete(uploadId: String?, contentUri: String?) {
                        responseWrapper.response = StringResponse(contentUri)
                    }

                    override fun onUploadError(uploadId: String?, serverResponseCode: Int, serverErrorMessage: String?) {
                        responseWrapper.response = ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
                    }
                }
        )
        // Repeats waitResponse's 30 s loop with 50 ms sleeps, but without logging.
        val startTime = currentTimeMillis()
        while (currentTimeMillis() < startTime + 30000) {
            if (responseWrapper.response != null) {
                return responseWrapper.response!!
            } else {
                delay(50L)
            }
        }
        return ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
    }
}
