// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.matrix.androidsdk.core.BingRulesManager;
import org.matrix.androidsdk.core.JsonUtils;
import org.matrix.androidsdk.core.Log;
import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.data.MyUser;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.data.store.IMXStore;
import org.matrix.androidsdk.listeners.IMXEventListener;
import org.matrix.androidsdk.rest.client.RestExecutor;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.RoomMember;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.login.Credentials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns /sync answers into store content (rooms, state, timeline events, receipts, counts, direct
 * rooms, push rules, presence) and tells the listeners about it on the main thread.
 */
public class MXDataHandler {
    private static final String LOG_TAG = "MXDataHandler";

    /** One call made on each listener. */
    public interface ListenerCall {
        void call(IMXEventListener listener);
    }

    private final IMXStore store;
    private final Credentials credentials;
    private final MyUser myUser;
    private final List<IMXEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> directRoomIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Gson gson = JsonUtils.getGson();
    private volatile boolean initialSyncComplete;
    private RestExecutor rest;
    private BingRulesManager bingRulesManager;

    public MXDataHandler(IMXStore store, Credentials credentials) {
        this.store = store;
        this.credentials = credentials;
        this.myUser = new MyUser(credentials != null ? credentials.userId : null);
        if (myUser.user_id != null) {
            store.storeUser(myUser);
        }
    }

    /** Wired by the session that owns this handler. */
    void attach(RestExecutor rest) {
        this.rest = rest;
        this.bingRulesManager = new BingRulesManager(this);
    }

    public RestExecutor getRestExecutor() {
        return rest;
    }

    public IMXStore getStore() {
        return store;
    }

    /**
     * The room id is ignored in this stub, so every room gets the same store; in the Matrix
     * Android SDK this method can return a separate store for rooms that were left, and it falls
     * back to the main store otherwise.
     */
    public IMXStore getStore(String roomId) {
        return store;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public MyUser getMyUser() {
        return myUser;
    }

    public String getUserId() {
        return myUser.user_id;
    }

    public User getUser(String userId) {
        return store.getUser(userId);
    }

    /** The room with this id, made (empty, not joined) when the store has none yet. */
    public Room getRoom(String roomId) {
        return getRoom(roomId, true);
    }

    public synchronized Room getRoom(String roomId, boolean create) {
        Room room = store.getRoom(roomId);
        if (room == null && create && roomId != null) {
            room = new Room(this, roomId);
            store.storeRoom(room);
        }
        return room;
    }

    public boolean isInitialSyncComplete() {
        return initialSyncComplete;
    }

    public BingRulesManager getBingRulesManager() {
        return bingRulesManager;
    }

    public void addListener(IMXEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IMXEventListener listener) {
        listeners.remove(listener);
    }

    /** Listed as a direct chat in the account's m.direct data. */
    public boolean isDirectRoom(String roomId) {
        return directRoomIds.contains(roomId);
    }

    /** Calls every session listener on the main thread. */
    public void dispatch(ListenerCall call) {
        List<IMXEventListener> targets = new ArrayList<>(listeners);
        post(targets, call);
    }

    /** Calls the session listeners and the room's own listeners on the main thread. */
    public void dispatchRoom(Room room, ListenerCall call) {
        List<IMXEventListener> targets = new ArrayList<>(listeners);
        targets.addAll(room.getEventListeners());
        post(targets, call);
    }

    private void post(List<IMXEventListener> targets, ListenerCall call) {
        if (targets.isEmpty() || rest == null) {
            return;
        }
        rest.post(() -> {
            for (IMXEventListener listener : targets) {
                try {
                    call.call(listener);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "listener failed: " + e, e);
                }
            }
        });
    }

    void onStoreReady() {
        dispatch(IMXEventListener::onStoreReady);
    }

    void onSyncError(MatrixError error) {
        dispatch(listener -> listener.onSyncError(error));
    }

    /** Applies one state event to the room and keeps the member's name and avatar on its User. */
    public void applyState(Room room, Event event) {
        RoomMember member = room.getState().applyState(event);
        if (member == null || member.getUserId() == null) {
            return;
        }
        if (!RoomMember.MEMBERSHIP_JOIN.equals(member.getMembership())
                && !RoomMember.MEMBERSHIP_INVITE.equals(member.getMembership())) {
            return;
        }
        User user = store.getUser(member.getUserId());
        if (user == null) {
            user = new User(member.getUserId());
        }
        if (member.getDisplayname() != null) {
            user.displayname = member.getDisplayname();
        }
        if (member.getAvatarUrl() != null) {
            user.avatar_url = member.getAvatarUrl();
        }
        store.storeUser(user);
    }

    /** Handles one /sync answer; returns its next_batch token. */
    String handleSync(JsonObject sync, String sinceToken) {
        boolean initial = !initialSyncComplete;
        String next = string(sync, "next_batch");

        for (JsonObject event : events(object(sync, "account_data"))) {
            handleAccountData(event, initial);
        }
        JsonObject rooms = object(sync, "rooms");
        for (Map.Entry<String, JsonElement> entry : entries(object(rooms, "join"))) {
            handleJoinedRoom(entry.getKey(), entry.getValue().getAsJsonObject(), initial);
        }
        for (Map.Entry<String, JsonElement> entry : entries(object(rooms, "invite"))) {
            handleInvitedRoom(entry.getKey(), entry.getValue().getAsJsonObject(), initial);
        }
        for (Map.Entry<String, JsonElement> entry : entries(object(rooms, "leave"))) {
            handleLeftRoom(entry.getKey(), entry.getValue().getAsJsonObject(), initial);
        }
        for (JsonObject event : events(object(sync, "presence"))) {
            handlePresence(event, initial);
        }

        if (next != null) {
            store.setEventStreamToken(next);
        }
        if (initial) {
            initialSyncComplete = true;
            dispatch(listener -> listener.onInitialSyncComplete(next));
        } else {
            dispatch(listener -> listener.onLiveEventsChunkProcessed(sinceToken, next));
        }
        return next;
    }

    private void handleJoinedRoom(String roomId, JsonObject json, boolean initial) {
        Room room = getRoom(roomId, true);
        boolean wasJoined = room.isJoined();
        room.setMyMembership(RoomMember.MEMBERSHIP_JOIN);

        for (Event event : toEvents(object(json, "state"), roomId)) {
            applyState(room, event);
        }
        JsonObject timeline = object(json, "timeline");
        if (timeline != null) {
            room.onTimelineStart(string(timeline, "prev_batch"));
            for (Event event : toEvents(timeline, roomId)) {
                if (event.getEventId() != null && store.getEvent(event.getEventId(), roomId) != null) {
                    // known already: a message sent from here whose send answer came before this copy
                    continue;
                }
                if (event.isStateEvent()) {
                    applyState(room, event);
                }
                if (event.getUnsigned() != null && event.getUnsigned().transaction_id != null) {
                    // the homeserver's copy of a message sent from here replaces its local echo
                    store.deleteEvent(roomId, event.getUnsigned().transaction_id);
                }
                store.storeRoomEvent(event);
                room.getRoomSummary().setLatestReceivedEvent(event);
                if (!initial) {
                    RoomState state = room.getState();
                    dispatchRoom(room, listener -> listener.onLiveEvent(event, state));
                    room.getTimeline().onLiveEvent(event);
                }
            }
        }
        for (JsonObject ephemeral : events(object(json, "ephemeral"))) {
            if (Event.EVENT_TYPE_RECEIPT.equals(string(ephemeral, "type"))) {
                handleReceipts(room, object(ephemeral, "content"), initial);
            }
        }
        JsonObject counts = object(json, "unread_notifications");
        if (counts != null) {
            boolean changed = room.setNotificationCounts(integer(counts, "notification_count"),
                    integer(counts, "highlight_count"));
            if (changed && !initial) {
                dispatchRoom(room, listener -> listener.onNotificationCountUpdate(roomId));
            }
        }
        if (!wasJoined && !initial) {
            dispatchRoom(room, listener -> listener.onJoinRoom(roomId));
        }
    }

    private void handleReceipts(Room room, JsonObject content, boolean initial) {
        List<String> senders = new ArrayList<>();
        for (Map.Entry<String, JsonElement> byEvent : entries(content)) {
            JsonObject read = object(byEvent.getValue().getAsJsonObject(), "m.read");
            for (Map.Entry<String, JsonElement> byUser : entries(read)) {
                long ts = byUser.getValue().isJsonObject()
                        ? longValue(byUser.getValue().getAsJsonObject(), "ts") : 0L;
                store.storeReceipt(room.getRoomId(), byUser.getKey(), byEvent.getKey(), ts);
                senders.add(byUser.getKey());
            }
        }
        if (!initial && !senders.isEmpty()) {
            String roomId = room.getRoomId();
            dispatchRoom(room, listener -> listener.onReceiptEvent(roomId, senders));
        }
    }

    private void handleInvitedRoom(String roomId, JsonObject json, boolean initial) {
        Room room = getRoom(roomId, true);
        boolean wasInvited = room.isInvited();
        room.setMyMembership(RoomMember.MEMBERSHIP_INVITE);
        for (Event event : toEvents(object(json, "invite_state"), roomId)) {
            applyState(room, event);
            if (Event.EVENT_TYPE_STATE_ROOM_MEMBER.equals(event.getType())
                    && event.getStateKey() != null && event.getStateKey().equals(getUserId())) {
                room.getRoomSummary().setInviterUserId(event.getSender());
                JsonObject content = event.getContentAsJsonObject();
                if (content != null && content.has("is_direct") && content.get("is_direct").isJsonPrimitive()
                        && content.get("is_direct").getAsBoolean()) {
                    room.setInvitedAsDirect(true);
                }
                if (event.getOriginServerTs() > 0) {
                    room.getRoomSummary().setLatestReceivedEvent(event);
                }
            }
        }
        if (!wasInvited && !initial) {
            dispatchRoom(room, listener -> listener.onNewRoom(roomId));
        }
    }

    private void handleLeftRoom(String roomId, JsonObject json, boolean initial) {
        Room room = store.getRoom(roomId);
        if (room == null) {
            return;
        }
        boolean kicked = false;
        for (Event event : toEvents(object(json, "timeline"), roomId)) {
            if (Event.EVENT_TYPE_STATE_ROOM_MEMBER.equals(event.getType())
                    && getUserId() != null && getUserId().equals(event.getStateKey())) {
                kicked = RoomMember.fromEvent(event).kickedOrBanned();
            }
        }
        room.setMyMembership(RoomMember.MEMBERSHIP_LEAVE);
        store.deleteRoom(roomId);
        if (!initial) {
            boolean wasKicked = kicked;
            dispatchRoom(room, listener -> {
                if (wasKicked) {
                    listener.onRoomKick(roomId);
                }
                listener.onLeaveRoom(roomId);
            });
        }
    }

    private void handleAccountData(JsonObject event, boolean initial) {
        String type = string(event, "type");
        JsonObject content = object(event, "content");
        if ("m.direct".equals(type)) {
            Set<String> ids = new HashSet<>();
            for (Map.Entry<String, JsonElement> byUser : entries(content)) {
                if (byUser.getValue().isJsonArray()) {
                    for (JsonElement id : byUser.getValue().getAsJsonArray()) {
                        ids.add(id.getAsString());
                    }
                }
            }
            directRoomIds.retainAll(ids);
            directRoomIds.addAll(ids);
            if (!initial) {
                dispatch(IMXEventListener::onDirectMessageChatRoomsListUpdate);
            }
        } else if ("m.push_rules".equals(type) && content != null) {
            bingRulesManager.setPushRules(content);
            if (!initial) {
                dispatch(IMXEventListener::onBingRulesUpdate);
            }
        }
        if (!initial) {
            dispatch(IMXEventListener::onAccountDataUpdated);
        }
    }

    private void handlePresence(JsonObject json, boolean initial) {
        Event event = gson.fromJson(json, Event.class);
        JsonObject content = event.getContentAsJsonObject();
        if (event.getSender() == null || content == null) {
            return;
        }
        User user = store.getUser(event.getSender());
        if (user == null) {
            user = new User(event.getSender());
        }
        if (content.has("presence")) {
            user.presence = string(content, "presence");
        }
        if (content.has("last_active_ago")) {
            user.last_active_ago = content.get("last_active_ago").getAsLong();
        }
        if (string(content, "displayname") != null) {
            user.displayname = string(content, "displayname");
        }
        if (string(content, "avatar_url") != null) {
            user.avatar_url = string(content, "avatar_url");
        }
        store.storeUser(user);
        if (!initial) {
            User updated = user;
            dispatch(listener -> listener.onPresenceUpdate(event, updated));
        }
    }

    /** The "events" array of a sync section as room events of the given room. */
    public List<Event> toEvents(JsonObject section, String roomId) {
        List<Event> result = new ArrayList<>();
        for (JsonObject json : events(section)) {
            Event event = gson.fromJson(json, Event.class);
            if (event.getRoomId() == null) {
                event.setRoomId(roomId);
            }
            result.add(event);
        }
        return result;
    }

    private static List<JsonObject> events(JsonObject section) {
        List<JsonObject> result = new ArrayList<>();
        JsonElement events = section != null ? section.get("events") : null;
        if (events != null && events.isJsonArray()) {
            for (JsonElement element : (JsonArray) events) {
                if (element.isJsonObject()) {
                    result.add(element.getAsJsonObject());
                }
            }
        }
        return result;
    }

    private static Set<Map.Entry<String, JsonElement>> entries(JsonObject object) {
        return object != null ? object.entrySet() : Collections.emptySet();
    }

    private static JsonObject object(JsonObject parent, String name) {
        JsonElement value = parent != null ? parent.get(name) : null;
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static String string(JsonObject parent, String name) {
        JsonElement value = parent != null ? parent.get(name) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static long longValue(JsonObject parent, String name) {
        JsonElement value = parent != null ? parent.get(name) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsLong() : 0L;
    }

    private static int integer(JsonObject parent, String name) {
        JsonElement value = parent != null ? parent.get(name) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
    }
}
