// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model.sync;

import com.google.gson.annotations.SerializedName;

import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.TokensChunkEvents;

import java.util.List;

/** Answer of GET /rooms/{roomId}/initialSync. */
public class RoomResponse {
    @SerializedName("room_id")
    public String roomId;
    public String membership;
    public String visibility;
    public TokensChunkEvents messages;
    public List<Event> state;
    public List<Event> presence;
}
