/*
 * An abstract Matrix SDK event listener in which every callback only writes a debug log line under
 * the CRABOCHAT tag. Subclasses override just the callbacks they act on and inherit logging for
 * the rest. Nothing here keeps state or changes SDK behaviour, so the order of calls and the
 * arguments passed only affect what reaches the log.
 */
package com.dorsatix.android.data.chatapi

import android.util.Log
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.MyUser
import org.matrix.androidsdk.data.RoomState
import org.matrix.androidsdk.listeners.IMXEventListener
import org.matrix.androidsdk.rest.model.Event
import org.matrix.androidsdk.rest.model.User
import org.matrix.androidsdk.rest.model.bingrules.BingRule

/**
 * Implementing every interface method here lets concrete listeners compile without writing empty
 * stubs. A subclass that overrides a method without calling super drops only that log line.
 */
abstract class BaseEventListener: IMXEventListener {
    override fun onAccountInfoUpdate(myUser: MyUser?) {
        // The string template calls toString on each argument, so a null myUser appears in the log
        // as the text null rather than failing.
        Log.d("CRABOCHAT", "onAccountInfoUpdate ${myUser}")
    }

    override fun onBingEvent(event: Event?, roomState: RoomState?, bingRule: BingRule?) {
        // Event, room state and rule are each interpolated through their own toString. The size of
        // this line therefore depends on those objects.
        Log.d("CRABOCHAT", "onBingEvent $event $roomState $bingRule")
    }

    override fun onBingRulesUpdate() {
        Log.d("CRABOCHAT", "onBingRulesUpdate")
    }

    override fun onCryptoSyncComplete() {
        Log.d("CRABOCHAT", "onCryptoSyncComplete")
    }

    override fun onDirectMessageChatRoomsListUpdate() {
        Log.d("CRABOCHAT", "onDirectMessageChatRoomsListUpdate")
    }

    override fun onEventDecrypted(eventId: String?, reason: String?) {
        Log.d("CRABOCHAT", "onEventDecrypted $eventId $reason")
    }

    override fun onEventSent(event: Event?, prevEventId: String?) {
        // prevEventId is logged next to the event, so one line shows both ids when the two differ.
        Log.d("CRABOCHAT", "onEventSent $event $prevEventId")
    }

    override fun onEventSentStateUpdated(event: Event?) {
        Log.d("CRABOCHAT", "")
    }

    override fun onGroupInvitedUsersListUpdate(groupId: String?) {
        Log.d("CRABOCHAT", "onGroupInvitedUsersListUpdate $groupId")
    }

    override fun onGroupProfileUpdate(groupId: String?) {
        Log.d("CRABOCHAT", "onGroupProfileUpdate $groupId")
    }

    override fun onGroupRoomsListUpdate(groupId: String?) {
        Log.d("CRABOCHAT", "onGroupRoomsListUpdate $groupId")
    }

    override fun onGroupUsersListUpdate(groupId: String?) {
        Log.d("CRABOCHAT", "onGroupUsersListUpdate $groupId")
    }

    override fun onIgnoredUsersListUpdate() {
        Log.d("CRABOCHAT", "onIgnoredUsersListUpdate")
    }

    override fun onInitialSyncComplete(toToken: String?) {
        Log.d("CRABOCHAT", "onInitialSyncComplete $toToken")
    }

    override fun onJoinGroup(groupId: String?) {
        Log.d("CRABOCHAT", "onJoinGroup $groupId")
    }

    override fun onJoinRoom(roomId: String?) {
        Log.d("CRABOCHAT", "onJoinRoom $roomId")
    }

    override fun onLeaveGroup(groupId: String?) {
        Log.d("CRABOCHAT", "onLeaveGroup $groupId")
    }

    override fun onLeaveRoom(roomId: String?) {
        Log.d("CRABOCHAT", "onLeaveRoom $roomId")
    }

    override fun onLiveEvent(event: Event?, roomState: RoomState?) {
        // A live event and its room state are logged together. Nothing else happens, so a subclass
        // must override this to handle incoming events.
        Log.d("CRABOCHAT", "onLiveEvent $event $roomState")
    }

    override fun onLiveEventsChunkProcessed(fromToken: String?, toToken: String?) {
        // Both tokens are logged in the order received, from then to, which is handy for matching
        // consecutive chunks in the log.
        Log.d("CRABOCHAT", "onLiveEventsChunkProcessed $fromToken $toToken")
    }

    override fun onNewGroupInvitation(groupId: String?) {
        Log.d("CRABOCHAT", "onNewGroupInvitation $groupId")
    }

    override fun onNewRoom(roomId: String?) {
        Log.d("CRABOCHAT", "onNewRoom $roomId")
    }

    override fun onNotificationCountUpdate(roomId: String?) {
        Log.d("CRABOCHAT", "onNotificationCountUpdate $roomId")
    }

    override fun onPresenceUpdate(event: Event?, user: User?) {
        Log.d("CRABOCHAT", "onPresenceUpdate $event $user")
    }

    override fun onReadMarkerEvent(roomId: String?) {
        Log.d("CRABOCHAT", "onReadMarkerEvent $roomId")
    }

    /**
     * A null list logs as null, and a non-null one prints in list form, for example [a, b].
     */
    override fun onReceiptEvent(roomId: String?, senderIds: MutableList<String>?) {
        Log.d("CRABOCHAT", "onReceiptEvent $roomId $senderIds")
    }

    override fun onRoomFlush(roomId: String?) {
        Log.d("CRABOCHAT", "onRoomFlush $roomId")
    }

    override fun onRoomInternalUpdate(roomId: String?) {
        Log.d("CRABOCHAT", "onRoomInternalUpdate $roomId")
    }

    override fun onRoomKick(roomId: String?) {
        Log.d("CRABOCHAT", "onRoomKick $roomId")
    }

    override fun onRoomTagEvent(roomId: String?) {
        Log.d("CRABOCHAT", "onRoomTagEvent $roomId")
    }

    override fun onStoreReady() {
        Log.d("CRABOCHAT", "onStoreReady")
    }

    override fun onSyncError(matrixError: MatrixError?) {
        // Sync errors reach only the debug log here. Any retry or user-facing handling has to come
        // from a subclass override.
        Log.d("CRABOCHAT", "onSyncError $matrixError")
    }

    override fun onToDeviceEvent(event: Event?) {
        Log.d("CRABOCHAT", "onToDeviceEvent $event")
    }
}
