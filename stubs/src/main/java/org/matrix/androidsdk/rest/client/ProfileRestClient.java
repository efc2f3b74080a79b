// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonElement;

import org.matrix.androidsdk.core.callback.ApiCallback;

/** GET /profile/{userId}/displayname and /avatar_url. */
public class ProfileRestClient {
    private final RestExecutor rest;

    /**
     * Takes the shared RestExecutor and sends its own OkHttp calls, whereas the SDK's
     * ProfileRestClient is built from a HomeServerConnectionConfig and sends its requests through
     * Retrofit.
     */
    public ProfileRestClient(RestExecutor rest) {
        this.rest = rest;
    }

    public void displayname(String userId, ApiCallback<String> callback) {
        field(userId, "displayname", callback);
    }

    public void avatarUrl(String userId, ApiCallback<String> callback) {
        field(userId, "avatar_url", callback);
    }

    private void field(String userId, String name, ApiCallback<String> callback) {
        rest.enqueue(rest.request(rest.clientApi("profile", userId, name).build()).get().build(),
                json -> {
                    JsonElement value = json.isJsonObject() ? json.getAsJsonObject().get(name) : null;
                    return value != null && !value.isJsonNull() ? value.getAsString() : null;
                },
                callback);
    }
}
