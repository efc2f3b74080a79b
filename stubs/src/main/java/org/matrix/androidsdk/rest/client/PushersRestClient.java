// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.matrix.androidsdk.core.callback.ApiCallback;

/** POST /pushers/set: adds or (kind null) removes an HTTP pusher for this device's push key. */
public class PushersRestClient {
    private final RestExecutor rest;

    /**
     * Takes the shared RestExecutor and sends its own OkHttp calls, whereas the SDK's
     * PushersRestClient is built from a HomeServerConnectionConfig and sends its requests through
     * Retrofit.
     */
    public PushersRestClient(RestExecutor rest) {
        this.rest = rest;
    }

    public void addHttpPusher(String pushkey, String appId, String profileTag, String lang,
                              String appDisplayName, String deviceDisplayName, String url,
                              boolean append, boolean withEventIdOnly, ApiCallback<Void> callback) {
        JsonObject body = pusher(pushkey, appId, profileTag, lang, appDisplayName, deviceDisplayName, url,
                withEventIdOnly);
        body.addProperty("kind", "http");
        body.addProperty("append", append);
        set(body, callback);
    }

    public void removeHttpPusher(String pushkey, String appId, String profileTag, String lang,
                                 String appDisplayName, String deviceDisplayName, String url,
                                 ApiCallback<Void> callback) {
        JsonObject body = pusher(pushkey, appId, profileTag, lang, appDisplayName, deviceDisplayName, url,
                false);
        body.add("kind", JsonNull.INSTANCE);
        set(body, callback);
    }

    private static JsonObject pusher(String pushkey, String appId, String profileTag, String lang,
                                     String appDisplayName, String deviceDisplayName, String url,
                                     boolean withEventIdOnly) {
        JsonObject body = new JsonObject();
        body.addProperty("pushkey", pushkey);
        body.addProperty("app_id", appId);
        body.addProperty("profile_tag", profileTag);
        body.addProperty("lang", lang);
        body.addProperty("app_display_name", appDisplayName);
        body.addProperty("device_display_name", deviceDisplayName);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        if (withEventIdOnly) {
            data.addProperty("format", "event_id_only");
        }
        body.add("data", data);
        return body;
    }

    private void set(JsonObject body, ApiCallback<Void> callback) {
        rest.enqueue(rest.request(rest.clientApi("pushers", "set").build())
                        .post(RestExecutor.json(body)).build(),
                json -> null, callback);
    }
}
