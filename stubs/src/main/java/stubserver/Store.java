// Part of the stub server (see StubServer): its state, in memory, seeded from stubserver/seed.json. Each top-level
// array of the seed is a kind of record (users, communities, posts, …) with a string "id".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public final class Store {
    private final JsonObject data;
    private final AtomicLong ids = new AtomicLong(1000);
    /** Access token → user id. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Uploaded images by id. */
    public final Map<String, byte[]> images = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store seeded() {
        try (Reader reader = new InputStreamReader(
                Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/seed.json", e);
        }
    }

    /** A new record id. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The records of one kind, live (changes stay). */
    public synchronized JsonArray array(String kind) {
        if (!data.has(kind)) data.add(kind, new JsonArray());
        return data.getAsJsonArray(kind);
    }

    /** The records of one kind that pass [filter], in seed order. */
    public synchronized List<JsonObject> all(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array(kind)) {
            JsonObject record = element.getAsJsonObject();
            if (filter.test(record)) found.add(record);
        }
        return found;
    }

    public List<JsonObject> all(String kind) {
        return all(kind, record -> true);
    }

    /** The record of [kind] with [id], or null. */
    public synchronized JsonObject find(String kind, String id) {
        if (id == null) return null;
        for (JsonElement element : array(kind)) {
            JsonObject record = element.getAsJsonObject();
            if (id.equals(string(record, "id"))) return record;
        }
        return null;
    }

    /** Adds [record] to [kind], with a new id unless it has one. */
    public synchronized JsonObject add(String kind, JsonObject record) {
        if (!record.has("id")) record.addProperty("id", newId());
        array(kind).add(record);
        return record;
    }

    public synchronized boolean remove(String kind, String id) {
        JsonArray records = array(kind);
        for (int i = 0; i < records.size(); i++) {
            if (id.equals(string(records.get(i).getAsJsonObject(), "id"))) {
                records.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Signs [userId] in: a new access token for it. */
    public synchronized String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    public synchronized JsonObject userByToken(String token) {
        return find("users", tokens.get(token));
    }

    /** A string member of [object], or null. */
    public static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A deep copy, for answers that add members of their own. */
    public static JsonObject copy(JsonObject object) {
        return object.deepCopy();
    }
}
