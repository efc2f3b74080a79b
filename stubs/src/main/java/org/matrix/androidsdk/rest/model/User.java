// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model;

/** A user as known from room membership events and presence. */
public class User {
    public String user_id;
    public String displayname;
    public String avatar_url;
    public String presence;
    public Long last_active_ago;

    public User() {
    }

    public User(String userId) {
        this.user_id = userId;
    }

    public String getUserId() {
        return user_id;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    @Override
    public String toString() {
        return "User{" + user_id + ", " + displayname + "}";
    }
}
