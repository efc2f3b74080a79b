// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.matrix.androidsdk.MXDataHandler;
import org.matrix.androidsdk.core.Log;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.data.store.IMXStore;
import org.matrix.androidsdk.data.timeline.EventTimeline;
import org.matrix.androidsdk.db.MXMediaCache;
import org.matrix.androidsdk.listeners.IMXEventListener;
import org.matrix.androidsdk.rest.client.RestExecutor;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.RoomMember;
import org.matrix.androidsdk.rest.model.UnsignedData;
import org.matrix.androidsdk.rest.model.message.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Request;

/**
 * A room as seen by the session: state, summary, our membership, notification counts, its live
 * timeline and listeners, and the room requests of the client-server API.
 */
public class Room {
    private static final String LOG_TAG = "Room";
    private static final AtomicLong TXN_COUNTER = new AtomicLong();

    private final MXDataHandler dataHandler;
    private final String roomId;
    private final RoomState state;
    private final RoomSummary summary;
    private final EventTimeline timeline;
    private final List<IMXEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private volatile String myMembership;
    private volatile boolean invitedAsDirect;
    private volatile int notificationCount;
    private volatile int highlightCount;
    private volatile int unreadEventsCount;
    private volatile String backToken;
    private volatile boolean historyExhausted;

    public Room(MXDataHandler dataHandler, String roomId) {
        this.dataHandler = dataHandler;
        this.roomId = roomId;
        this.state = new RoomState(roomId);
        this.summary = new RoomSummary(roomId);
        this.timeline = new EventTimeline(dataHandler, this);
    }

    public String getRoomId() {
        return roomId;
    }

    public MXDataHandler getDataHandler() {
        return dataHandler;
    }

    public RoomState getState() {
        return state;
    }

    public RoomSummary getRoomSummary() {
        return summary;
    }

    /** The live timeline: history back from now, and new events as they come. */
    public EventTimeline getTimeline() {
        return timeline;
    }

    // ---- membership and kind

    public String getMyMembership() {
        return myMembership;
    }

    public void setMyMembership(String membership) {
        myMembership = membership;
    }

    public boolean isJoined() {
        return RoomMember.MEMBERSHIP_JOIN.equals(myMembership);
    }

    public boolean isInvited() {
        return RoomMember.MEMBERSHIP_INVITE.equals(myMembership);
    }

    /** A direct chat: listed in m.direct, or we were invited to it as one. */
    public boolean isDirect() {
        return dataHandler.isDirectRoom(roomId) || invitedAsDirect;
    }

    public void setInvitedAsDirect(boolean direct) {
        invitedAsDirect = direct;
    }

    public RoomMember getMember(String userId) {
        return state.getMember(userId);
    }

    public String getAvatarUrl() {
        return state.getAvatarUrl();
    }

    /**
     * The room's name, else its alias, else the names of the other members (up to two, then
     * "+n"), else whoever invited us, else the SDK's localized "empty room" placeholder
     * (room_displayname_empty_room).
     */
    public String getRoomDisplayName(Context context) {
        if (state.getName() != null) {
            return state.getName();
        }
        if (state.getAlias() != null) {
            return state.getAlias();
        }
        List<String> names = new ArrayList<>();
        for (RoomMember member : state.getMembers()) {
            boolean present = RoomMember.MEMBERSHIP_JOIN.equals(member.getMembership())
                    || RoomMember.MEMBERSHIP_INVITE.equals(member.getMembership());
            if (present && !member.getUserId().equals(dataHandler.getUserId())) {
                names.add(member.getName());
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (names.isEmpty()) {
            RoomMember inviter = state.getMember(summary.getInviterUserId());
            return inviter != null ? inviter.getName() : context.getString(context.getResources()
                    .getIdentifier("room_displayname_empty_room", "string", context.getPackageName()));
        }
        if (names.size() == 1) {
            return names.get(0);
        }
        String two = names.get(0) + ", " + names.get(1);
        return names.size() == 2 ? two : two + " +" + (names.size() - 2);
    }

    // ---- counts

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getHighlightCount() {
        return highlightCount;
    }

    /** Sets the homeserver's counts; true when they changed. */
    public boolean setNotificationCounts(int notifications, int highlights) {
        boolean changed = notifications != notificationCount || highlights != highlightCount;
        notificationCount = notifications;
        highlightCount = highlights;
        return changed;
    }

    /** Messages from others after our own read receipt, as counted by refreshUnreadCounter. */
    public int getUnreadEventsCount() {
        return unreadEventsCount;
    }

    public void refreshUnreadCounter() {
        IMXStore store = dataHandler.getStore();
        String me = dataHandler.getUserId();
        int count = 0;
        for (Event event : store.getRoomMessages(roomId)) {
            if (Event.EVENT_TYPE_MESSAGE.equals(event.getType()) && event.getSender() != null
                    && !event.getSender().equals(me) && !store.isEventRead(roomId, me, event.getEventId())) {
                count++;
            }
        }
        unreadEventsCount = count;
    }

    // ---- history position, kept for the timeline

    public String getBackToken() {
        return backToken;
    }

    public void setBackToken(String token) {
        backToken = token;
    }

    /** The first timeline seen for the room starts the back pagination at its prev_batch. */
    public void onTimelineStart(String prevBatch) {
        if (backToken == null && !historyExhausted) {
            backToken = prevBatch;
        }
    }

    public boolean isHistoryExhausted() {
        return historyExhausted;
    }

    public void setHistoryExhausted(boolean exhausted) {
        historyExhausted = exhausted;
    }

    // ---- listeners

    /** This listener hears only this room's events. */
    public void addEventListener(IMXEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void removeEventListener(IMXEventListener listener) {
        eventListeners.remove(listener);
    }

    public List<IMXEventListener> getEventListeners() {
        return new ArrayList<>(eventListeners);
    }

    // ---- requests

    /** POST /rooms/{roomId}/join */
    public void join(ApiCallback<Void> callback) {
        RestExecutor rest = dataHandler.getRestExecutor();
        rest.enqueue(rest.request(rest.clientApi("rooms", roomId, "join").build())
                        .post(RestExecutor.json(new JsonObject())).build(),
                json -> {
                    setMyMembership(RoomMember.MEMBERSHIP_JOIN);
                    return null;
                }, callback);
    }

    /** POST /rooms/{roomId}/leave */
    public void leave(ApiCallback<Void> callback) {
        RestExecutor rest = dataHandler.getRestExecutor();
        rest.enqueue(rest.request(rest.clientApi("rooms", roomId, "leave").build())
                        .post(RestExecutor.json(new JsonObject())).build(),
                json -> {
                    setMyMembership(RoomMember.MEMBERSHIP_LEAVE);
                    return null;
                }, callback);
    }

    /** POST /rooms/{roomId}/ban */
    public void ban(String userId, String reason, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        if (reason != null) {
            body.addProperty("reason", reason);
        }
        membershipRequest("ban", body, callback);
    }

    /** POST /rooms/{roomId}/unban */
    public void unban(String userId, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        membershipRequest("unban", body, callback);
    }

    /**
     * PUT /rooms/{roomId}/redact/{eventId}/{txnId}. On success the event leaves the local store and
     * the callback gets the event as it was stored (null if it was not).
     */
    public void redact(String eventId, ApiCallback<Event> callback) {
        RestExecutor rest = dataHandler.getRestExecutor();
        String txnId = "r" + System.currentTimeMillis() + "." + TXN_COUNTER.incrementAndGet();
        rest.enqueue(rest.request(rest.clientApi("rooms", roomId, "redact", eventId, txnId).build())
                        .put(RestExecutor.json(new JsonObject())).build(),
                json -> {
                    Event event = dataHandler.getStore().getEvent(eventId, roomId);
                    dataHandler.getStore().deleteEvent(roomId, eventId);
                    return event;
                }, callback);
    }

    private void membershipRequest(String action, JsonObject body, ApiCallback<Void> callback) {
        RestExecutor rest = dataHandler.getRestExecutor();
        rest.enqueue(rest.request(rest.clientApi("rooms", roomId, action).build())
                .post(RestExecutor.json(body)).build(), json -> null, callback);
    }

    /**
     * Moves the read marker and our read receipt to the latest event (POST /rooms/{roomId}/read_markers)
     * and clears the counts.
     */
    public void markAllAsRead(ApiCallback<Void> callback) {
        RestExecutor rest = dataHandler.getRestExecutor();
        Event latest = null;
        for (Event event : dataHandler.getStore().getRoomMessages(roomId)) {
            if (event.mSentState == Event.SentState.SENT && event.getEventId() != null) {
                latest = event;
            }
        }
        if (latest == null) {
            clearCounts();
            rest.post(() -> callback.onSuccess(null));
            return;
        }
        Event readUpTo = latest;
        JsonObject body = new JsonObject();
        body.addProperty("m.fully_read", readUpTo.getEventId());
        body.addProperty("m.read", readUpTo.getEventId());
        rest.enqueue(rest.request(rest.clientApi("rooms", roomId, "read_markers").build())
                        .post(RestExecutor.json(body)).build(),
                json -> {
                    dataHandler.getStore().storeReceipt(roomId, dataHandler.getUserId(), readUpTo.getEventId(),
                            System.currentTimeMillis());
                    clearCounts();
                    return null;
                }, callback);
    }

    private void clearCounts() {
        if (setNotificationCounts(0, 0)) {
            dataHandler.dispatchRoom(this, listener -> listener.onNotificationCountUpdate(roomId));
        }
        unreadEventsCount = 0;
    }

    /**
     * All members the room state knows, by name. For a joined room they are first refreshed with
     * GET /rooms/{roomId}/members; an invite only has what came with it.
     */
    public void getDisplayableMembersAsync(ApiCallback<List<RoomMember>> callback) {
        RestExecutor rest = dataHandler.getRestExecutor();
        if (!isJoined()) {
            List<RoomMember> members = sortedMembers();
            rest.post(() -> callback.onSuccess(members));
            return;
        }
        rest.enqueue(rest.request(rest.clientApi("rooms", roomId, "members").build()).get().build(),
                json -> {
                    JsonObject section = new JsonObject();
                    section.add("events", json.getAsJsonObject().get("chunk"));
                    for (Event event : dataHandler.toEvents(section, roomId)) {
                        dataHandler.applyState(this, event);
                    }
                    return sortedMembers();
                }, callback);
    }

    private List<RoomMember> sortedMembers() {
        List<RoomMember> members = state.getMembers();
        Collections.sort(members, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return members;
    }

    /**
     * Sends an m.text message. The listener gets the local echo at once (id = transaction id, state
     * SENDING); the PUT /rooms/{roomId}/send/m.room.message/{txnId} follows in the background.
     */
    public void sendTextMessage(String text, String formattedBody, String format,
                                RoomMediaMessage.EventCreationListener listener) {
        // Sends in the clear: this stub never encrypts, even in a room with encryption on, while
        // the SDK encrypts the event in such rooms.
        JsonObject content = new JsonObject();
        content.addProperty("msgtype", Message.MSGTYPE_TEXT);
        content.addProperty("body", text);
        if (formattedBody != null) {
            content.addProperty("format", format != null ? format : Message.FORMAT_MATRIX_HTML);
            content.addProperty("formatted_body", formattedBody);
        }
        RoomMediaMessage message = new RoomMediaMessage(text, formattedBody, format);
        Event echo = createLocalEcho(content);
        message.setEvent(echo);
        RestExecutor rest = dataHandler.getRestExecutor();
        if (listener != null) {
            rest.post(() -> listener.onEventCreated(message));
        }
        rest.queue(() -> sendEvent(echo));
    }

    /**
     * Sends the file behind the message's Uri: m.image for pictures (with their size, and a
     * thumbnail no larger than maxThumbnailWidth x maxThumbnailHeight), else m.file. The listener
     * gets the local echo, then the file (and thumbnail) go to the media repository and the event
     * is sent.
     */
    public void sendMediaMessage(RoomMediaMessage message, int maxThumbnailWidth, int maxThumbnailHeight,
                                 RoomMediaMessage.EventCreationListener listener) {
        // Uploads and sends the file in the clear and never calls onEncryptionFailed; the SDK
        // encrypts the file and the event in rooms with encryption on, and reports a failure there
        // through onEncryptionFailed.
        RestExecutor rest = dataHandler.getRestExecutor();
        rest.queue(() -> {
            Context context = dataHandler.getStore().getContext();
            Uri uri = message.getUri();
            String mimeType;
            String fileName;
            byte[] data;
            try {
                mimeType = message.getMimeType(context);
                fileName = message.getFileName(context);
                data = readAll(context.getContentResolver().openInputStream(uri));
            } catch (Exception e) {
                Log.e(LOG_TAG, "cannot read " + uri + ": " + e);
                if (listener != null) {
                    rest.post(() -> listener.onEventCreationFailed(message, e.getMessage()));
                }
                return;
            }
            boolean image = mimeType.startsWith("image/");
            JsonObject info = new JsonObject();
            info.addProperty("mimetype", mimeType);
            info.addProperty("size", data.length);
            if (image) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                    info.addProperty("w", bounds.outWidth);
                    info.addProperty("h", bounds.outHeight);
                }
            }
            JsonObject content = new JsonObject();
            content.addProperty("msgtype", image ? Message.MSGTYPE_IMAGE : Message.MSGTYPE_FILE);
            content.addProperty("body", fileName != null ? fileName : "file");
            content.addProperty("url", uri.toString());
            content.add("info", info);
            message.setMessageType(image ? Message.MSGTYPE_IMAGE : Message.MSGTYPE_FILE);
            Event echo = createLocalEcho(content);
            message.setEvent(echo);
            if (listener != null) {
                rest.post(() -> listener.onEventCreated(message));
            }
            try {
                String contentUri = MXMediaCache.upload(rest, data, mimeType, fileName);
                if (image) {
                    Thumbnail thumbnail = thumbnail(data, maxThumbnailWidth, maxThumbnailHeight);
                    if (thumbnail != null) {
                        String thumbnailUri = MXMediaCache.upload(rest, thumbnail.jpeg, "image/jpeg",
                                "thumbnail.jpg");
                        JsonObject thumbnailInfo = new JsonObject();
                        thumbnailInfo.addProperty("mimetype", "image/jpeg");
                        thumbnailInfo.addProperty("w", thumbnail.width);
                        thumbnailInfo.addProperty("h", thumbnail.height);
                        thumbnailInfo.addProperty("size", thumbnail.jpeg.length);
                        info.addProperty("thumbnail_url", thumbnailUri);
                        info.add("thumbnail_info", thumbnailInfo);
                    }
                }
                content.addProperty("url", contentUri);
            } catch (Exception e) {
                Log.e(LOG_TAG, "upload failed: " + e);
                markUnsent(echo);
                return;
            }
            sendEvent(echo);
        });
    }

    private Event createLocalEcho(JsonObject content) {
        String txnId = "m" + System.currentTimeMillis() + "." + TXN_COUNTER.incrementAndGet();
        Event echo = new Event(Event.EVENT_TYPE_MESSAGE, content, dataHandler.getUserId(), roomId);
        echo.setEventId(txnId);
        echo.setOriginServerTs(System.currentTimeMillis());
        UnsignedData unsigned = new UnsignedData();
        unsigned.transaction_id = txnId;
        echo.setUnsigned(unsigned);
        echo.mSentState = Event.SentState.SENDING;
        dataHandler.getStore().storeRoomEvent(echo);
        return echo;
    }

    /** Blocking PUT of a local echo; on success it takes the homeserver's event id. */
    private void sendEvent(Event echo) {
        RestExecutor rest = dataHandler.getRestExecutor();
        IMXStore store = dataHandler.getStore();
        String txnId = echo.getEventId();
        try {
            Request request = rest.request(rest.clientApi("rooms", roomId, "send", echo.getType(), txnId).build())
                    .put(RestExecutor.json(echo.getContent())).build();
            JsonElement json = rest.execute(request);
            String eventId = json.getAsJsonObject().get("event_id").getAsString();
            store.deleteEvent(roomId, txnId);
            echo.setEventId(eventId);
            echo.mSentState = Event.SentState.SENT;
            if (store.getEvent(eventId, roomId) == null) {
                // the /sync copy has not arrived yet
                store.storeRoomEvent(echo);
            }
            dataHandler.dispatchRoom(this, listener -> {
                listener.onEventSent(echo, txnId);
                listener.onEventSentStateUpdated(echo);
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "send failed: " + e);
            markUnsent(echo);
        }
    }

    private void markUnsent(Event echo) {
        echo.mSentState = Event.SentState.UNSENT;
        dataHandler.dispatchRoom(this, listener -> listener.onEventSentStateUpdated(echo));
    }

    private static final class Thumbnail {
        final byte[] jpeg;
        final int width;
        final int height;

        Thumbnail(byte[] jpeg, int width, int height) {
            this.jpeg = jpeg;
            this.width = width;
            this.height = height;
        }
    }

    /** A JPEG scaled to fit the box, or null when the picture already fits or cannot be decoded. */
    private static Thumbnail thumbnail(byte[] data, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0
                || (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight());
        int width = Math.max(1, Math.round(decoded.getWidth() * Math.min(1f, scale)));
        int height = Math.max(1, Math.round(decoded.getHeight() * Math.min(1f, scale)));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return new Thumbnail(out.toByteArray(), width, height);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no stream");
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Override
    public String toString() {
        return "Room{" + roomId + ", " + myMembership + "}";
    }
}
