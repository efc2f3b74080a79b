// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data.store;

import android.content.Context;

import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomSummary;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.login.Credentials;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** IMXStore kept in memory only; written by the sync thread, read from any thread. */
public class MXMemoryStore implements IMXStore {
    private static final class Receipt {
        final String eventId;
        final long ts;

        Receipt(String eventId, long ts) {
            this.eventId = eventId;
            this.ts = ts;
        }
    }

    private final Credentials credentials;
    private final Context context;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Event>> events = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Receipt>> receipts = new ConcurrentHashMap<>();
    private volatile String eventStreamToken;

    public MXMemoryStore(Credentials credentials, Context context) {
        this.credentials = credentials;
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Collection<Room> getRooms() {
        return new ArrayList<>(rooms.values());
    }

    @Override
    public Room getRoom(String roomId) {
        return roomId == null ? null : rooms.get(roomId);
    }

    @Override
    public void storeRoom(Room room) {
        rooms.put(room.getRoomId(), room);
    }

    @Override
    public void deleteRoom(String roomId) {
        rooms.remove(roomId);
        events.remove(roomId);
        receipts.remove(roomId);
    }

    @Override
    public RoomSummary getSummary(String roomId) {
        Room room = getRoom(roomId);
        return room != null ? room.getRoomSummary() : null;
    }

    @Override
    public Event getEvent(String eventId, String roomId) {
        Map<String, Event> roomEvents = roomId == null ? null : events.get(roomId);
        if (roomEvents == null || eventId == null) {
            return null;
        }
        synchronized (roomEvents) {
            return roomEvents.get(eventId);
        }
    }

    @Override
    public Collection<Event> getRoomMessages(String roomId) {
        Map<String, Event> roomEvents = roomId == null ? null : events.get(roomId);
        if (roomEvents == null) {
            return new ArrayList<>();
        }
        List<Event> list;
        synchronized (roomEvents) {
            list = new ArrayList<>(roomEvents.values());
        }
        Collections.sort(list, (a, b) -> Long.compare(a.getOriginServerTs(), b.getOriginServerTs()));
        return list;
    }

    @Override
    public void storeRoomEvent(Event event) {
        if (event.getRoomId() == null || event.getEventId() == null) {
            return;
        }
        Map<String, Event> roomEvents = events.computeIfAbsent(event.getRoomId(), k -> new LinkedHashMap<>());
        synchronized (roomEvents) {
            roomEvents.put(event.getEventId(), event);
        }
    }

    @Override
    public void deleteEvent(String roomId, String eventId) {
        Map<String, Event> roomEvents = roomId == null ? null : events.get(roomId);
        if (roomEvents != null) {
            synchronized (roomEvents) {
                roomEvents.remove(eventId);
            }
        }
    }

    @Override
    public User getUser(String userId) {
        return userId == null ? null : users.get(userId);
    }

    @Override
    public void storeUser(User user) {
        if (user.user_id != null) {
            users.put(user.user_id, user);
        }
    }

    @Override
    public void storeReceipt(String roomId, String userId, String eventId, long ts) {
        receipts.computeIfAbsent(roomId, k -> new ConcurrentHashMap<>()).put(userId, new Receipt(eventId, ts));
    }

    @Override
    public boolean isEventRead(String roomId, String userId, String eventId) {
        Map<String, Receipt> roomReceipts = roomId == null ? null : receipts.get(roomId);
        Receipt receipt = roomReceipts == null || userId == null ? null : roomReceipts.get(userId);
        if (receipt == null || eventId == null) {
            return false;
        }
        if (eventId.equals(receipt.eventId)) {
            return true;
        }
        Event event = getEvent(eventId, roomId);
        if (event == null) {
            return false;
        }
        Event readUpTo = getEvent(receipt.eventId, roomId);
        long readTs = readUpTo != null ? readUpTo.getOriginServerTs() : receipt.ts;
        return readTs >= event.getOriginServerTs();
    }

    @Override
    public String getEventStreamToken() {
        return eventStreamToken;
    }

    @Override
    public void setEventStreamToken(String token) {
        eventStreamToken = token;
    }
}
