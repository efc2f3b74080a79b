// Part of the stub server (see StubServer): an answer in the REST API's envelope {status, code, result}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    static final Gson GSON = new Gson();

    final int code;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int code, byte[] body, String contentType) {
        this.code = code;
        this.body = body;
        if (contentType != null) headers.put("Content-Type", contentType);
    }

    /** A plain JSON answer, without the envelope (the Matrix and geocoder protocols). */
    public static Reply json(int code, JsonElement json) {
        return new Reply(code, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** 200 with [result] in the envelope. */
    public static Reply ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 200);
        envelope.addProperty("code", 0);
        envelope.add("result", result);
        return json(200, envelope);
    }

    /** 200 with the envelope alone ({status, code}): the app reads it as OkResponse. */
    public static Reply empty() {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 200);
        envelope.addProperty("code", 0);
        return json(200, envelope);
    }

    public static Reply error(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", code);
        envelope.addProperty("code", 0);
        envelope.addProperty("message", message);
        return json(code, envelope);
    }

    /** 401: no token, or one the server doesn't know. */
    public static Reply unauthorized() {
        return error(401, "Unauthorized");
    }

    /** 422 with field errors: [fieldsAndMessages] is field, message, field, message… */
    public static Reply invalid(String message, String... fieldsAndMessages) {
        JsonArray errors = new JsonArray();
        for (int i = 0; i + 1 < fieldsAndMessages.length; i += 2) {
            JsonObject error = new JsonObject();
            error.addProperty("field", fieldsAndMessages[i]);
            error.addProperty("message", fieldsAndMessages[i + 1]);
            errors.add(error);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 422);
        envelope.addProperty("code", 0);
        envelope.addProperty("message", message);
        envelope.add("result", errors);
        return json(422, envelope);
    }

    /** One page of [all]: page (from 1) and its size from the call's page, per-page or limit (default 20). */
    public static Reply page(Call call, List<? extends JsonElement> all) {
        int size = call.queryInt("per-page", call.queryInt("limit", 20));
        int page = Math.max(1, call.queryInt("page", 1));
        int pageCount = Math.max(1, (all.size() + size - 1) / size);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", all.size());
        meta.addProperty("pageCount", pageCount);
        meta.addProperty("currentPage", page);
        meta.addProperty("perPage", size);
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.add("_meta", meta);
        return ok(result);
    }

    public static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, bytes, contentType);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
