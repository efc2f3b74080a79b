package app.json;

import org.json.JSONObject;

public class JsonUtils2 {
    /**
     * Returns null both for a missing object and for a JSON null value.
     */
    public static String getString(JSONObject json, String name) {
        return getStringOrDefault(json, name, null);
    }

    // Null for a missing object, the default for a JSON null value.
    public static String getStringOrDefault(JSONObject json, String name, String defaultValue) {
        // Checks the key against JSON null first so a literal null yields the default rather than
        // the text "null".
        return json != null ? (!json.isNull(name) ? json.optString(name, defaultValue) : defaultValue) : null;
    }
}
