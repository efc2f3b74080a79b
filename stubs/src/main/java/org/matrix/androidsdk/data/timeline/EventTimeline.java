// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data.timeline;

import com.google.gson.JsonElement;

import org.matrix.androidsdk.MXDataHandler;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.data.store.IMXStore;
import org.matrix.androidsdk.rest.client.RestExecutor;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.TokensChunkEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * A room's live timeline. Back pagination first hands out the events already in the store (newest
 * first), then pages older ones from GET /rooms/{roomId}/messages?dir=b; new events from the sync
 * come as FORWARDS. Listeners are called on the main thread.
 */
public class EventTimeline {

    public enum Direction {
        FORWARDS,
        BACKWARDS
    }

    public interface Listener {
        void onEvent(Event event, Direction direction, RoomState roomState);
    }

    private final MXDataHandler dataHandler;
    private final Room room;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** Bumped by cancelPaginationRequests; answers of older requests are dropped. */
    private final AtomicInteger generation = new AtomicInteger();
    private List<Event> storedHistory = new ArrayList<>();
    private int storedIndex;
    private int undeliveredFrom = -1;
    private boolean historyInitialised;
    private volatile Call pending;

    public EventTimeline(MXDataHandler dataHandler, Room room) {
        this.dataHandler = dataHandler;
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

    /** Starts the history again from the newest stored event. */
    public void initHistory() {
        cancelPaginationRequests();
        List<Event> events = new ArrayList<>(dataHandler.getStore().getRoomMessages(room.getRoomId()));
        Collections.reverse(events);
        synchronized (this) {
            storedHistory = events;
            storedIndex = 0;
            undeliveredFrom = -1;
            historyInitialised = true;
        }
    }

    public synchronized boolean canBackPaginate() {
        return storedIndex < storedHistory.size() || (!room.isHistoryExhausted() && room.getBackToken() != null);
    }

    /**
     * Hands up to eventCount older events to the listeners (BACKWARDS), then the callback gets how
     * many there were (0 once the room's beginning is reached). Returns false when there is nothing
     * more to page.
     */
    public boolean backPaginate(int eventCount, ApiCallback<Integer> callback) {
        boolean initialised;
        synchronized (this) {
            initialised = historyInitialised;
        }
        if (!initialised) {
            initHistory();
        }
        RestExecutor rest = dataHandler.getRestExecutor();
        int requestGeneration = generation.get();

        List<Event> fromStore;
        synchronized (this) {
            int end = Math.min(storedHistory.size(), storedIndex + eventCount);
            fromStore = new ArrayList<>(storedHistory.subList(storedIndex, end));
            if (!fromStore.isEmpty()) {
                undeliveredFrom = storedIndex;
            }
            storedIndex = end;
        }
        if (!fromStore.isEmpty()) {
            rest.post(() -> {
                synchronized (this) {
                    if (requestGeneration != generation.get()) {
                        return;
                    }
                    undeliveredFrom = -1;
                }
                deliver(fromStore, Direction.BACKWARDS);
                callback.onSuccess(fromStore.size());
            });
            return true;
        }

        String token = room.getBackToken();
        if (token == null || room.isHistoryExhausted()) {
            rest.post(() -> {
                if (requestGeneration == generation.get()) {
                    callback.onSuccess(0);
                }
            });
            return false;
        }

        String roomId = room.getRoomId();
        HttpUrl url = rest.clientApi("rooms", roomId, "messages")
                .addQueryParameter("from", token)
                .addQueryParameter("dir", "b")
                .addQueryParameter("limit", String.valueOf(eventCount))
                .build();
        pending = rest.enqueue(rest.request(url).get().build(),
                json -> page(json, token, requestGeneration),
                new ApiCallback<List<Event>>() {
                    @Override
                    public void onSuccess(List<Event> events) {
                        if (events == null || requestGeneration != generation.get()) {
                            return;
                        }
                        deliver(events, Direction.BACKWARDS);
                        callback.onSuccess(events.size());
                    }

                    @Override
                    public void onNetworkError(Exception e) {
                        if (requestGeneration == generation.get()) {
                            callback.onNetworkError(e);
                        }
                    }

                    @Override
                    public void onMatrixError(MatrixError e) {
                        if (requestGeneration == generation.get()) {
                            callback.onMatrixError(e);
                        }
                    }

                    @Override
                    public void onUnexpectedError(Exception e) {
                        if (requestGeneration == generation.get()) {
                            callback.onUnexpectedError(e);
                        }
                    }
                });
        return true;
    }

    /** Stores a /messages page and moves the room's history token; null when cancelled meanwhile. */
    private List<Event> page(JsonElement json, String token, int requestGeneration) {
        if (requestGeneration != generation.get()) {
            return null;
        }
        TokensChunkEvents page = dataHandler.getRestExecutor().getGson().fromJson(json, TokensChunkEvents.class);
        List<Event> events = page.chunk != null ? page.chunk : new ArrayList<>();
        IMXStore store = dataHandler.getStore();
        for (Event event : events) {
            if (event.getRoomId() == null) {
                event.setRoomId(room.getRoomId());
            }
            if (store.getEvent(event.getEventId(), room.getRoomId()) == null) {
                store.storeRoomEvent(event);
            }
        }
        room.setBackToken(page.end);
        if (events.isEmpty() || page.end == null || page.end.equals(token)) {
            room.setHistoryExhausted(true);
        }
        return events;
    }

    /** Drops the answers of the requests made so far; unanswered stored events are handed out again. */
    public void cancelPaginationRequests() {
        synchronized (this) {
            generation.incrementAndGet();
            if (undeliveredFrom >= 0) {
                storedIndex = undeliveredFrom;
                undeliveredFrom = -1;
            }
        }
        Call call = pending;
        pending = null;
        if (call != null) {
            call.cancel();
        }
    }

    public void addEventTimelineListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventTimelineListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A new event of the room from the sync. */
    public void onLiveEvent(Event event) {
        if (listeners.isEmpty()) {
            return;
        }
        dataHandler.getRestExecutor().post(() -> deliver(Collections.singletonList(event), Direction.FORWARDS));
    }

    private void deliver(List<Event> events, Direction direction) {
        // Backward events get the room's current state here, unlike the SDK's timeline, which
        // keeps a separate back state that is rewound as older state events are paged in.
        RoomState state = room.getState();
        for (Event event : events) {
            for (Listener listener : listeners) {
                listener.onEvent(event, direction, state);
            }
        }
    }
}
