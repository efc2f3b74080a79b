// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model.login;

/** Who the session acts as; the access token goes into every request. */
public class Credentials {
    public String userId;
    public String homeServer;
    public String accessToken;
    public String refreshToken;
    public String deviceId;
}
