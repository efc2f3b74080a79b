// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** A room event as the homeserver sends it, plus the local send state of our own messages. */
public class Event {
    public static final String EVENT_TYPE_MESSAGE = "m.room.message";
    public static final String EVENT_TYPE_STATE_ROOM_MEMBER = "m.room.member";
    public static final String EVENT_TYPE_STATE_ROOM_NAME = "m.room.name";
    public static final String EVENT_TYPE_STATE_ROOM_TOPIC = "m.room.topic";
    public static final String EVENT_TYPE_STATE_ROOM_AVATAR = "m.room.avatar";
    public static final String EVENT_TYPE_STATE_CANONICAL_ALIAS = "m.room.canonical_alias";
    public static final String EVENT_TYPE_RECEIPT = "m.receipt";
    public static final String EVENT_TYPE_PRESENCE = "m.presence";

    public enum SentState {
        UNSENT,
        ENCRYPTING,
        SENDING,
        WAITING_RETRY,
        SENT,
        FAILED_UNKNOWN_DEVICES
    }

    @SerializedName("type")
    private String type;
    @SerializedName("content")
    private JsonElement content;
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("sender")
    private String sender;
    @SerializedName("origin_server_ts")
    private long originServerTs;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("state_key")
    private String stateKey;
    @SerializedName("unsigned")
    private UnsignedData unsigned;

    /** SENT for events that came from the homeserver. */
    public transient SentState mSentState = SentState.SENT;

    public Event() {
    }

    public Event(String type, JsonElement content, String sender, String roomId) {
        this.type = type;
        this.content = content;
        this.sender = sender;
        this.roomId = roomId;
    }

    public String getType() {
        return type;
    }

    public JsonElement getContent() {
        return content;
    }

    public JsonElement getContentJson() {
        return content;
    }

    public JsonObject getContentAsJsonObject() {
        return content != null && content.isJsonObject() ? content.getAsJsonObject() : null;
    }

    public void updateContent(JsonElement content) {
        this.content = content;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSender() {
        return sender;
    }

    public long getOriginServerTs() {
        return originServerTs;
    }

    public void setOriginServerTs(long originServerTs) {
        this.originServerTs = originServerTs;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getStateKey() {
        return stateKey;
    }

    public boolean isStateEvent() {
        return stateKey != null;
    }

    public UnsignedData getUnsigned() {
        return unsigned;
    }

    public void setUnsigned(UnsignedData unsigned) {
        this.unsigned = unsigned;
    }

    public boolean isSending() {
        return mSentState == SentState.SENDING || mSentState == SentState.ENCRYPTING
                || mSentState == SentState.WAITING_RETRY;
    }

    @Override
    public String toString() {
        return "Event{" + type + " " + eventId + " in " + roomId + " from " + sender + ", " + mSentState + "}";
    }
}
