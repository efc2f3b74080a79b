// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.matrix.androidsdk.rest.model.message.ImageMessage;
import org.matrix.androidsdk.rest.model.message.Message;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Always returns a plain Message here, whatever the msgtype, and an empty one when json is
     * null; the SDK's version picks the subclass (text, image, file and so on) from the msgtype.
     */
    public static Message toMessage(JsonElement json) {
        Message message = json == null ? null : GSON.fromJson(json, Message.class);
        return message != null ? message : new Message();
    }

    public static ImageMessage toImageMessage(JsonElement json) {
        ImageMessage message = json == null ? null : GSON.fromJson(json, ImageMessage.class);
        return message != null ? message : new ImageMessage();
    }
}
