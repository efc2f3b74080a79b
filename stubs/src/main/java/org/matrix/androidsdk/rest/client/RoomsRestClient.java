// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.client;

import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.sync.RoomResponse;

/** GET /rooms/{roomId}/initialSync: state and latest messages of one room. */
public class RoomsRestClient {
    private static final int MESSAGES_LIMIT = 30;

    private final RestExecutor rest;

    /**
     * Takes the shared RestExecutor and sends its own OkHttp calls, whereas the SDK's
     * RoomsRestClient is built from a HomeServerConnectionConfig and sends its requests through
     * Retrofit.
     */
    public RoomsRestClient(RestExecutor rest) {
        this.rest = rest;
    }

    public void initialSync(String roomId, ApiCallback<RoomResponse> callback) {
        rest.enqueue(rest.request(rest.clientApi("rooms", roomId, "initialSync")
                        .addQueryParameter("limit", String.valueOf(MESSAGES_LIMIT)).build()).get().build(),
                json -> {
                    RoomResponse response = rest.getGson().fromJson(json, RoomResponse.class);
                    if (response.messages != null && response.messages.chunk != null) {
                        for (Event event : response.messages.chunk) {
                            if (event.getRoomId() == null) {
                                event.setRoomId(roomId);
                            }
                        }
                    }
                    return response;
                },
                callback);
    }
}
