// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.rest.model.bingrules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/** One push rule of the user's push rule set. */
public class BingRule {
    public static final String ACTION_NOTIFY = "notify";
    public static final String ACTION_DONT_NOTIFY = "dont_notify";

    @SerializedName("rule_id")
    public String ruleId;
    @SerializedName("enabled")
    public boolean isEnabled = true;
    @SerializedName("default")
    public boolean isDefault;
    @SerializedName("actions")
    public JsonArray actions;

    public boolean hasAction(String action) {
        if (actions == null) {
            return false;
        }
        for (JsonElement element : actions) {
            if (element.isJsonPrimitive() && action.equals(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** True when an action sets the "sound" tweak. */
    public boolean hasSound() {
        if (actions == null) {
            return false;
        }
        for (JsonElement element : actions) {
            if (element.isJsonObject() && element.getAsJsonObject().has("set_tweak")
                    && "sound".equals(element.getAsJsonObject().get("set_tweak").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "BingRule{" + ruleId + ", enabled=" + isEnabled + ", " + actions + "}";
    }
}
