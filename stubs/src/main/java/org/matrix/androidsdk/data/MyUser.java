// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.data;

import org.matrix.androidsdk.rest.model.User;

/** The session's own user. */
public class MyUser extends User {
    public MyUser(String userId) {
        super(userId);
    }
}
