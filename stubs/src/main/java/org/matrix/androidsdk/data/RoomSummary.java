// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data;

import org.matrix.androidsdk.rest.model.Event;

/** What a room list shows without loading the room: latest event, and who invited us. */
public class RoomSummary {
    private final String roomId;
    private volatile Event latestReceivedEvent;
    private volatile String inviterUserId;

    public RoomSummary(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public Event getLatestReceivedEvent() {
        return latestReceivedEvent;
    }

    public void setLatestReceivedEvent(Event event) {
        Event current = latestReceivedEvent;
        if (current == null || event.getOriginServerTs() >= current.getOriginServerTs()) {
            latestReceivedEvent = event;
        }
    }

    public String getInviterUserId() {
        return inviterUserId;
    }

    public void setInviterUserId(String inviterUserId) {
        this.inviterUserId = inviterUserId;
    }
}
