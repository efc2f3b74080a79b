// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.matrix.androidsdk.MXDataHandler;
import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.listeners.IMXEventListener;
import org.matrix.androidsdk.rest.client.RestExecutor;
import org.matrix.androidsdk.rest.model.bingrules.BingRule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The account's push rules (from the m.push_rules account data and GET /pushrules/) as far as
 * per-room notifications go: a room is muted by an override rule with the room id as rule id
 * and "dont_notify", set to mentions only by such a room rule, or made noisy by a room rule
 * that notifies with the default sound.
 */
public class BingRulesManager {
    private static final String LOG_TAG = "BingRulesManager";
    private static final String KIND_OVERRIDE = "override";
    private static final String KIND_ROOM = "room";

    public enum RoomNotificationState {
        ALL_MESSAGES_NOISY,
        ALL_MESSAGES,
        MENTIONS_ONLY,
        MUTE
    }

    public interface onBingRuleUpdateListener {
        void onBingRuleUpdateSuccess();

        void onBingRuleUpdateFailure(String errorMessage);
    }

    private final MXDataHandler dataHandler;
    /** kind -> rule id -> rule, of the "global" rule set. */
    private volatile Map<String, Map<String, BingRule>> rules = Collections.emptyMap();

    public BingRulesManager(MXDataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    /** Takes the rule set from an m.push_rules content or a GET /pushrules/ answer. */
    public void setPushRules(JsonObject content) {
        JsonElement global = content.get("global");
        if (global == null || !global.isJsonObject()) {
            return;
        }
        Map<String, Map<String, BingRule>> parsed = new HashMap<>();
        for (Map.Entry<String, JsonElement> kind : global.getAsJsonObject().entrySet()) {
            if (!kind.getValue().isJsonArray()) {
                continue;
            }
            Map<String, BingRule> byId = new HashMap<>();
            for (JsonElement element : (JsonArray) kind.getValue()) {
                BingRule rule = JsonUtils.getGson().fromJson(element, BingRule.class);
                if (rule != null && rule.ruleId != null) {
                    byId.put(rule.ruleId, rule);
                }
            }
            parsed.put(kind.getKey(), byId);
        }
        rules = parsed;
    }

    public RoomNotificationState getRoomNotificationState(String roomId) {
        BingRule override = rule(KIND_OVERRIDE, roomId);
        if (override != null && override.isEnabled && override.hasAction(BingRule.ACTION_DONT_NOTIFY)) {
            return RoomNotificationState.MUTE;
        }
        BingRule roomRule = rule(KIND_ROOM, roomId);
        if (roomRule != null && roomRule.isEnabled) {
            if (roomRule.hasAction(BingRule.ACTION_DONT_NOTIFY)) {
                return RoomNotificationState.MENTIONS_ONLY;
            }
            if (roomRule.hasSound()) {
                return RoomNotificationState.ALL_MESSAGES_NOISY;
            }
        }
        return RoomNotificationState.ALL_MESSAGES;
    }

    /** True when ordinary messages of the room do not notify (muted or mentions only). */
    public boolean isRoomNotificationsDisabled(String roomId) {
        RoomNotificationState state = getRoomNotificationState(roomId);
        return state == RoomNotificationState.MUTE || state == RoomNotificationState.MENTIONS_ONLY;
    }

    /**
     * Replaces the room's rules: DELETE the existing override/room rule, PUT the one for the new
     * state under /pushrules/global/{kind}/{roomId}, then reload GET /pushrules/.
     */
    public void updateRoomNotificationState(String roomId, RoomNotificationState state,
                                            onBingRuleUpdateListener listener) {
        RestExecutor rest = dataHandler.getRestExecutor();
        rest.queue(() -> {
            try {
                if (rule(KIND_OVERRIDE, roomId) != null) {
                    deleteRule(rest, KIND_OVERRIDE, roomId);
                }
                if (rule(KIND_ROOM, roomId) != null) {
                    deleteRule(rest, KIND_ROOM, roomId);
                }
                JsonArray actions = new JsonArray();
                switch (state) {
                    case MUTE: {
                        actions.add(BingRule.ACTION_DONT_NOTIFY);
                        JsonObject condition = new JsonObject();
                        condition.addProperty("kind", "event_match");
                        condition.addProperty("key", "room_id");
                        condition.addProperty("pattern", roomId);
                        JsonArray conditions = new JsonArray();
                        conditions.add(condition);
                        JsonObject body = new JsonObject();
                        body.add("actions", actions);
                        body.add("conditions", conditions);
                        putRule(rest, KIND_OVERRIDE, roomId, body);
                        break;
                    }
                    case MENTIONS_ONLY: {
                        actions.add(BingRule.ACTION_DONT_NOTIFY);
                        JsonObject body = new JsonObject();
                        body.add("actions", actions);
                        putRule(rest, KIND_ROOM, roomId, body);
                        break;
                    }
                    case ALL_MESSAGES_NOISY: {
                        actions.add(BingRule.ACTION_NOTIFY);
                        JsonObject sound = new JsonObject();
                        sound.addProperty("set_tweak", "sound");
                        sound.addProperty("value", "default");
                        actions.add(sound);
                        JsonObject body = new JsonObject();
                        body.add("actions", actions);
                        putRule(rest, KIND_ROOM, roomId, body);
                        break;
                    }
                    default:
                        break;
                }
                JsonElement all = rest.execute(rest.request(rest.clientApi("pushrules", "").build()).get().build());
                if (all.isJsonObject()) {
                    setPushRules(all.getAsJsonObject());
                }
                dataHandler.dispatch(IMXEventListener::onBingRulesUpdate);
                rest.post(listener::onBingRuleUpdateSuccess);
            } catch (Exception e) {
                Log.e(LOG_TAG, "push rule update failed: " + e);
                String message = e instanceof RestExecutor.MatrixException
                        ? ((RestExecutor.MatrixException) e).error.getMessage() : e.getMessage();
                rest.post(() -> listener.onBingRuleUpdateFailure(message));
            }
        });
    }

    private BingRule rule(String kind, String ruleId) {
        Map<String, BingRule> byId = rules.get(kind);
        return byId != null ? byId.get(ruleId) : null;
    }

    private static void putRule(RestExecutor rest, String kind, String ruleId, JsonObject body) throws Exception {
        rest.execute(rest.request(rest.clientApi("pushrules", "global", kind, ruleId).build())
                .put(RestExecutor.json(body)).build());
    }

    private static void deleteRule(RestExecutor rest, String kind, String ruleId) throws Exception {
        try {
            rest.execute(rest.request(rest.clientApi("pushrules", "global", kind, ruleId).build())
                    .delete().build());
        } catch (RestExecutor.MatrixException e) {
            if (!MatrixError.NOT_FOUND.equals(e.error.errcode)) {
                throw e;
            }
        }
    }
}
