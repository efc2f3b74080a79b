// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data.store;

import android.content.Context;

import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomSummary;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.User;

import java.util.Collection;

/** Where the session keeps rooms, their events, users, receipts and the sync token. */
public interface IMXStore {
    Context getContext();

    Collection<Room> getRooms();

    Room getRoom(String roomId);

    void storeRoom(Room room);

    void deleteRoom(String roomId);

    RoomSummary getSummary(String roomId);

    Event getEvent(String eventId, String roomId);

    /** The room's events, oldest first; empty when none. */
    Collection<Event> getRoomMessages(String roomId);

    void storeRoomEvent(Event event);

    void deleteEvent(String roomId, String eventId);

    User getUser(String userId);

    void storeUser(User user);

    void storeReceipt(String roomId, String userId, String eventId, long ts);

    /** True when the user's read receipt is at this event or a later one. */
    boolean isEventRead(String roomId, String userId, String eventId);

    String getEventStreamToken();

    void setEventStreamToken(String token);
}
