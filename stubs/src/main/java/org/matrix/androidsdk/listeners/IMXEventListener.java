// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.listeners;

import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.data.MyUser;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.bingrules.BingRule;

import java.util.List;

/**
 * What the session tells about the account and its rooms, always on the main thread. Every method
 * does nothing unless overridden. Listeners added to a Room only hear that room's events.
 */
public interface IMXEventListener {
    /** The store is ready to be read; sent when the event stream starts. */
    default void onStoreReady() {
    }

    /** The first /sync has been handled; toToken is its next_batch. */
    default void onInitialSyncComplete(String toToken) {
    }

    /** A later /sync has been handled, from the since token to its next_batch. */
    default void onLiveEventsChunkProcessed(String fromToken, String toToken) {
    }

    /** A new event in a joined room's timeline (not sent for the first /sync). */
    default void onLiveEvent(Event event, RoomState roomState) {
    }

    default void onBingEvent(Event event, RoomState roomState, BingRule bingRule) {
    }

    default void onBingRulesUpdate() {
    }

    default void onAccountInfoUpdate(MyUser myUser) {
    }

    default void onAccountDataUpdated() {
    }

    default void onCryptoSyncComplete() {
    }

    default void onDirectMessageChatRoomsListUpdate() {
    }

    default void onEventDecrypted(String eventId, String reason) {
    }

    /** Our message got its event id from the homeserver; prevEventId is the local one. */
    default void onEventSent(Event event, String prevEventId) {
    }

    default void onEventSentStateUpdated(Event event) {
    }

    default void onGroupInvitedUsersListUpdate(String groupId) {
    }

    default void onGroupProfileUpdate(String groupId) {
    }

    default void onGroupRoomsListUpdate(String groupId) {
    }

    default void onGroupUsersListUpdate(String groupId) {
    }

    default void onIgnoredUsersListUpdate() {
    }

    default void onJoinGroup(String groupId) {
    }

    default void onJoinRoom(String roomId) {
    }

    default void onLeaveGroup(String groupId) {
    }

    default void onLeaveRoom(String roomId) {
    }

    default void onNewGroupInvitation(String groupId) {
    }

    /** We were invited to a room. */
    default void onNewRoom(String roomId) {
    }

    default void onNotificationCountUpdate(String roomId) {
    }

    default void onPresenceUpdate(Event event, User user) {
    }

    default void onReadMarkerEvent(String roomId) {
    }

    /** Read receipts of these users arrived for the room. */
    default void onReceiptEvent(String roomId, List<String> senderIds) {
    }

    default void onRoomFlush(String roomId) {
    }

    default void onRoomInternalUpdate(String roomId) {
    }

    default void onRoomKick(String roomId) {
    }

    default void onRoomTagEvent(String roomId) {
    }

    /** The homeserver refused a /sync. */
    default void onSyncError(MatrixError matrixError) {
    }

    default void onToDeviceEvent(Event event) {
    }
}
