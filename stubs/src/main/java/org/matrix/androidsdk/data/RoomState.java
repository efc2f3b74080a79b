// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.RoomMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Current state of a room, built from its state events: name, alias, avatar, topic, members. */
public class RoomState {
    private final String roomId;
    private final Map<String, RoomMember> members = new ConcurrentHashMap<>();
    private volatile String name;
    private volatile String canonicalAlias;
    private volatile String avatarUrl;
    private volatile String topic;

    public RoomState(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return canonicalAlias;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTopic() {
        return topic;
    }

    public RoomMember getMember(String userId) {
        return userId == null ? null : members.get(userId);
    }

    public List<RoomMember> getMembers() {
        return new ArrayList<>(members.values());
    }

    /** Applies one state event; returns the member it set, if it was a membership event. */
    public RoomMember applyState(Event event) {
        if (event.getType() == null || event.getStateKey() == null) {
            return null;
        }
        JsonObject content = event.getContentAsJsonObject();
        switch (event.getType()) {
            case Event.EVENT_TYPE_STATE_ROOM_MEMBER:
                RoomMember member = RoomMember.fromEvent(event);
                if (member.getUserId() != null) {
                    members.put(member.getUserId(), member);
                }
                return member;
            case Event.EVENT_TYPE_STATE_ROOM_NAME:
                name = string(content, "name");
                break;
            case Event.EVENT_TYPE_STATE_CANONICAL_ALIAS:
                canonicalAlias = string(content, "alias");
                break;
            case Event.EVENT_TYPE_STATE_ROOM_AVATAR:
                avatarUrl = string(content, "url");
                break;
            case Event.EVENT_TYPE_STATE_ROOM_TOPIC:
                topic = string(content, "topic");
                break;
            default:
                // Other state event types, such as power levels or join rules, leave this stub's
                // state unchanged, whereas the SDK's RoomState keeps them too.
                break;
        }
        return null;
    }

    private static String string(JsonObject content, String field) {
        JsonElement value = content != null ? content.get(field) : null;
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        String text = value.getAsString();
        return text.isEmpty() ? null : text;
    }

    @Override
    public String toString() {
        return "RoomState{" + roomId + ", " + members.size() + " members}";
    }
}
