// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One m.room.member state: the member is the state key, the rest comes from the content. */
public class RoomMember {
    public static final String MEMBERSHIP_JOIN = "join";
    public static final String MEMBERSHIP_INVITE = "invite";
    public static final String MEMBERSHIP_LEAVE = "leave";
    public static final String MEMBERSHIP_BAN = "ban";

    private String userId;
    private String displayname;
    private String avatarUrl;
    private String membership;
    private String sender;
    private long originServerTs;

    public static RoomMember fromEvent(Event event) {
        RoomMember member = new RoomMember();
        member.userId = event.getStateKey();
        member.sender = event.getSender();
        member.originServerTs = event.getOriginServerTs();
        JsonObject content = event.getContentAsJsonObject();
        if (content != null) {
            member.membership = string(content, "membership");
            member.displayname = string(content, "displayname");
            member.avatarUrl = string(content, "avatar_url");
        }
        return member;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMembership() {
        return membership;
    }

    /** The user who set this membership (differs from the member when kicked, banned or invited). */
    public String getSender() {
        return sender;
    }

    public long getOriginServerTs() {
        return originServerTs;
    }

    /** Banned, or made to leave by someone else. */
    public boolean kickedOrBanned() {
        return MEMBERSHIP_BAN.equals(membership)
                || (MEMBERSHIP_LEAVE.equals(membership) && sender != null && !sender.equals(userId));
    }

    public String getName() {
        return displayname != null && !displayname.isEmpty() ? displayname : userId;
    }

    @Override
    public String toString() {
        return "RoomMember{" + userId + ", " + membership + "}";
    }
}
