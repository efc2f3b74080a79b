// Part of the stub server (see StubServer): the Matrix homeserver (client-server API r0 and media r0) that the
// chat stand-in (org.matrix.androidsdk) talks to, and the two REST calls that link the backend to chat rooms
// (POST /user/{user_id}/personal-room, GET /chat-room/get).
//
// Rooms are the store's "rooms" records: id (the Matrix room id), number (the backend's chat room id), name, topic,
// avatar_url, community (for a community's room), direct, is_private, creator and first_message (user ids are the
// backend's, "2" is "@2:stub"), members (user id -> membership, kept from the room's member events), events (the
// room's history, each with its stream position "pos"), unread (user id -> notification count) and receipts
// (user id -> the read receipt). A seed record's "messages" ({sender, body, ts}) become its first events.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class MatrixHomeServer {
    private static final String CLIENT = "/_matrix/client/r0";
    private static final String MEDIA = "/_matrix/media/r0";
    private static final String SERVER_NAME = "stub";
    /** Events per room in a /sync answer. */
    private static final int TIMELINE_LIMIT = 20;

    private static final String JOIN = "join";
    private static final String INVITE = "invite";
    private static final String LEAVE = "leave";
    private static final String BAN = "ban";
    private static final String MEMBER = "m.room.member";
    private static final String MESSAGE = "m.room.message";

    private final Store store;
    /** Guards the rooms' records and the maps below; /sync long polls wait on it. */
    private final Object lock = new Object();
    /** Stream position: raised by every change a /sync may have to tell. */
    private long position;
    /** User id -> position of the last change of its account data (m.direct, m.push_rules). */
    private final Map<String, Long> accountDataAt = new HashMap<>();
    /** User id -> its push rule set {"global": {kind: [rules]}}. */
    private final Map<String, JsonObject> pushRules = new HashMap<>();
    /** User id -> its pushers. */
    private final Map<String, JsonArray> pushers = new HashMap<>();
    /** Media id -> content type of an upload. */
    private final Map<String, String> mediaTypes = new HashMap<>();

    private MatrixHomeServer(Store store) {
        this.store = store;
        synchronized (lock) {
            for (JsonObject room : store.all("rooms")) {
                seed(room);
            }
        }
    }

    static void register(StubServer server) {
        MatrixHomeServer hs = new MatrixHomeServer(server.store);
        server.on("GET", CLIENT + "/sync", hs::sync);
        server.on("GET", CLIENT + "/rooms/{room}/initialSync", call -> hs.inRoom(call, hs::initialSync));
        server.on("GET", CLIENT + "/rooms/{room}/messages", call -> hs.inRoom(call, hs::messages));
        server.on("GET", CLIENT + "/rooms/{room}/members", call -> hs.inRoom(call, hs::members));
        server.on("PUT", CLIENT + "/rooms/{room}/send/{type}/{txn}", call -> hs.inRoom(call, hs::send));
        server.on("PUT", CLIENT + "/rooms/{room}/redact/{event}/{txn}", call -> hs.inRoom(call, hs::redact));
        server.on("POST", CLIENT + "/rooms/{room}/join", call -> hs.inRoom(call, hs::join));
        server.on("POST", CLIENT + "/rooms/{room}/leave", call -> hs.inRoom(call, hs::leave));
        server.on("POST", CLIENT + "/rooms/{room}/ban", call -> hs.inRoom(call, hs::ban));
        server.on("POST", CLIENT + "/rooms/{room}/unban", call -> hs.inRoom(call, hs::unban));
        server.on("POST", CLIENT + "/rooms/{room}/read_markers", call -> hs.inRoom(call, hs::readMarkers));
        server.on("GET", CLIENT + "/profile/{user}/displayname", call -> hs.profile(call, "displayname"));
        server.on("GET", CLIENT + "/profile/{user}/avatar_url", call -> hs.profile(call, "avatar_url"));
        server.on("GET", CLIENT + "/pushrules", hs::getPushRules);
        server.on("PUT", CLIENT + "/pushrules/global/{kind}/{rule}", hs::putPushRule);
        server.on("DELETE", CLIENT + "/pushrules/global/{kind}/{rule}", hs::deletePushRule);
        server.on("POST", CLIENT + "/pushers/set", hs::setPusher);
        server.on("POST", MEDIA + "/upload", hs::upload);
        server.on("GET", MEDIA + "/download/{server}/{media}", hs::download);
        server.on("GET", MEDIA + "/thumbnail/{server}/{media}", hs::thumbnail);
        server.on("POST", "/user/{user_id}/personal-room", hs::personalRoom);
        server.on("GET", "/chat-room/get", hs::chatRoom);
    }

    // ---- users and answers

    private static String mxid(String userId) {
        return "@" + userId + ":" + SERVER_NAME;
    }

    /** The backend's user id of a Matrix user id ("@2:stub" -> "2"). */
    private static String local(String mxid) {
        if (mxid == null || !mxid.startsWith("@")) return null;
        int colon = mxid.indexOf(':');
        return colon < 0 ? mxid.substring(1) : mxid.substring(1, colon);
    }

    private String displayName(String userId) {
        JsonObject user = store.find("users", userId);
        if (user == null) return null;
        String first = Store.string(user, "first_name");
        String last = Store.string(user, "last_name");
        String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        return name.isEmpty() ? mxid(userId) : name;
    }

    /** The user's photo as a content URI, when it is among the stored images. */
    private String avatarUrl(String userId) {
        String photo = Store.string(store.find("users", userId), "photo_id");
        return photo != null && store.images.containsKey(photo) ? "mxc://" + SERVER_NAME + "/" + photo : null;
    }

    /** The calling chat user (access token from the Authorization header or the access_token query), or null. */
    private String caller(Call call) {
        String token = call.token();
        if (token == null) token = call.query("access_token");
        return token == null ? null : Store.string(store.userByToken(token), "id");
    }

    private static Reply error(int code, String errcode, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", errcode);
        error.addProperty("error", message);
        return Reply.json(code, error);
    }

    private static Reply unknownToken() {
        return error(401, "M_UNKNOWN_TOKEN", "Unrecognised access token");
    }

    private static Reply forbidden(String message) {
        return error(403, "M_FORBIDDEN", message);
    }

    private static Reply noRoom() {
        return error(404, "M_NOT_FOUND", "Unknown room");
    }

    private static Reply done() {
        return Reply.json(200, new JsonObject());
    }

    private static String token(long at) {
        return "s" + at;
    }

    private static long parseToken(String token, long fallback) {
        try {
            return Long.parseLong(token.substring(1));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- rooms

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonObject()) parent.add(name, new JsonObject());
        return parent.getAsJsonObject(name);
    }

    private static JsonArray events(JsonObject room) {
        if (!room.has("events")) room.add("events", new JsonArray());
        return room.getAsJsonArray("events");
    }

    private static boolean flag(JsonObject record, String name) {
        JsonElement value = record.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private static long pos(JsonObject event) {
        return event == null ? 0 : event.get("pos").getAsLong();
    }

    private static String membership(JsonObject room, String userId) {
        return Store.string(object(room, "members"), userId);
    }

    /** The room's current state: the latest event of each type and state key. */
    private static Map<String, JsonObject> state(JsonObject room) {
        Map<String, JsonObject> state = new LinkedHashMap<>();
        for (JsonElement element : events(room)) {
            JsonObject event = element.getAsJsonObject();
            if (event.has("state_key")) {
                state.put(Store.string(event, "type") + "\n" + Store.string(event, "state_key"), event);
            }
        }
        return state;
    }

    private static JsonObject memberEvent(JsonObject room, String userId) {
        return state(room).get(MEMBER + "\n" + mxid(userId));
    }

    private static String stateString(JsonObject room, String type, String field) {
        JsonObject event = state(room).get(type + "\n");
        return event == null ? null : Store.string(event.getAsJsonObject("content"), field);
    }

    /** A pushed rule of the user mutes the room (its messages leave the notification count alone). */
    private boolean muted(String userId, String roomId) {
        // Only the rule id, the enabled flag and a dont_notify action are checked, and override
        // conditions are never evaluated; a homeserver matches each rule's conditions and also
        // applies its predefined server-default rules.
        JsonObject global = rules(userId).getAsJsonObject("global");
        for (String kind : new String[]{"override", "room"}) {
            for (JsonElement element : global.getAsJsonArray(kind)) {
                JsonObject rule = element.getAsJsonObject();
                if (roomId.equals(Store.string(rule, "rule_id")) && flag(rule, "enabled")
                        && rule.getAsJsonArray("actions").contains(new JsonPrimitive("dont_notify"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void accountDataChanged(String userId) {
        accountDataAt.put(userId, position);
    }

    /** Adds an event to the room's history; keeps members and counts; wakes the waiting long polls. */
    private JsonObject addEvent(JsonObject room, String type, String stateKey, String sender, JsonObject content,
                                long ts) {
        position++;
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        if (stateKey != null) event.addProperty("state_key", stateKey);
        event.add("content", content);
        event.addProperty("sender", mxid(sender));
        event.addProperty("event_id", "$" + position + ":" + SERVER_NAME);
        event.addProperty("origin_server_ts", ts);
        event.addProperty("pos", position);
        events(room).add(event);
        String roomId = Store.string(room, "id");
        if (MEMBER.equals(type)) {
            String member = local(stateKey);
            object(room, "members").addProperty(member, Store.string(content, "membership"));
            if (flag(room, "direct")) {
                for (String userId : object(room, "members").keySet()) accountDataChanged(userId);
            }
        } else if (MESSAGE.equals(type)) {
            JsonObject unread = object(room, "unread");
            for (Map.Entry<String, JsonElement> member : object(room, "members").entrySet()) {
                if (JOIN.equals(member.getValue().getAsString()) && !member.getKey().equals(sender)
                        && !muted(member.getKey(), roomId)) {
                    unread.addProperty(member.getKey(),
                            (unread.has(member.getKey()) ? unread.get(member.getKey()).getAsInt() : 0) + 1);
                }
            }
        }
        lock.notifyAll();
        return event;
    }

    private JsonObject setMembership(JsonObject room, String userId, String membership, String sender,
                                     String reason) {
        JsonObject content = new JsonObject();
        content.addProperty("membership", membership);
        String name = displayName(userId);
        if (name != null) content.addProperty("displayname", name);
        String avatar = avatarUrl(userId);
        if (avatar != null) content.addProperty("avatar_url", avatar);
        if (INVITE.equals(membership) && flag(room, "direct")) content.addProperty("is_direct", true);
        if (reason != null) content.addProperty("reason", reason);
        return addEvent(room, MEMBER, mxid(userId), sender, content, System.currentTimeMillis());
    }

    private JsonObject addMessage(JsonObject room, String sender, String body, long ts) {
        JsonObject content = new JsonObject();
        content.addProperty("msgtype", "m.text");
        content.addProperty("body", body);
        return addEvent(room, MESSAGE, null, sender, content, ts);
    }

    /** Turns a seed record's creator, members, name, topic, avatar and messages into its first events. */
    private void seed(JsonObject room) {
        if (room.has("events")) return;
        JsonObject members = object(room, "members").deepCopy();
        room.add("members", new JsonObject());
        JsonArray messages = room.has("messages") ? room.getAsJsonArray("messages") : new JsonArray();
        room.remove("messages");
        long ts = messages.size() > 0
                ? messages.get(0).getAsJsonObject().get("ts").getAsLong() - 60_000 : System.currentTimeMillis();
        String creator = Store.string(room, "creator");
        JsonObject create = new JsonObject();
        create.addProperty("creator", mxid(creator));
        addEvent(room, "m.room.create", "", creator, create, ts);
        for (String userId : orderedMembers(members, creator)) {
            String membership = members.get(userId).getAsString();
            JsonObject content = new JsonObject();
            content.addProperty("membership", membership);
            String name = displayName(userId);
            if (name != null) content.addProperty("displayname", name);
            if (INVITE.equals(membership) && flag(room, "direct")) content.addProperty("is_direct", true);
            addEvent(room, MEMBER, mxid(userId), JOIN.equals(membership) ? userId : creator, content, ts);
        }
        if (Store.string(room, "name") != null) {
            JsonObject content = new JsonObject();
            content.addProperty("name", Store.string(room, "name"));
            addEvent(room, "m.room.name", "", creator, content, ts);
        }
        if (Store.string(room, "topic") != null) {
            JsonObject content = new JsonObject();
            content.addProperty("topic", Store.string(room, "topic"));
            addEvent(room, "m.room.topic", "", creator, content, ts);
        }
        if (Store.string(room, "avatar_url") != null) {
            JsonObject content = new JsonObject();
            content.addProperty("url", Store.string(room, "avatar_url"));
            addEvent(room, "m.room.avatar", "", creator, content, ts);
        }
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            addMessage(room, Store.string(message, "sender"), Store.string(message, "body"),
                    message.get("ts").getAsLong());
        }
    }

    private static List<String> orderedMembers(JsonObject members, String creator) {
        List<String> ordered = new ArrayList<>();
        if (members.has(creator)) ordered.add(creator);
        for (String userId : members.keySet()) {
            if (!userId.equals(creator)) ordered.add(userId);
        }
        return ordered;
    }

    /** The event as a client sees it: the sender's own events keep their transaction id. */
    private static JsonObject view(JsonObject room, JsonObject event, String viewer) {
        JsonObject copy = event.deepCopy();
        copy.remove("pos");
        copy.remove("txn_id");
        copy.addProperty("room_id", Store.string(room, "id"));
        if (event.has("txn_id") && mxid(viewer).equals(Store.string(event, "sender"))) {
            JsonObject unsigned = new JsonObject();
            unsigned.addProperty("transaction_id", Store.string(event, "txn_id"));
            copy.add("unsigned", unsigned);
        }
        return copy;
    }

    private static JsonArray view(JsonObject room, List<JsonObject> events, String viewer) {
        JsonArray array = new JsonArray();
        for (JsonObject event : events) array.add(view(room, event, viewer));
        return array;
    }

    private static JsonObject section(JsonArray events) {
        JsonObject section = new JsonObject();
        section.add("events", events);
        return section;
    }

    /** Up to where the user may read the room: all of a public room or of one it is in, else up to its leave. */
    private static long readableUpTo(JsonObject room, String userId) {
        String membership = membership(room, userId);
        // History visibility comes only from the record's is_private flag; a homeserver reads the
        // room's m.room.history_visibility state event, which is never created here.
        if (flag(room, "is_private") && (LEAVE.equals(membership) || BAN.equals(membership))) {
            return pos(memberEvent(room, userId));
        }
        return Long.MAX_VALUE;
    }

    private static boolean mayRead(JsonObject room, String userId) {
        return !flag(room, "is_private") || membership(room, userId) != null;
    }

    private interface RoomCall {
        Reply handle(Call call, String me, JsonObject room, JsonObject body) throws IOException;
    }

    /** A call on one room ({room}) by a known caller, with its JSON body, under the lock. */
    private Reply inRoom(Call call, RoomCall handler) throws IOException {
        String me = caller(call);
        if (me == null) return unknownToken();
        JsonObject body = call.json();
        synchronized (lock) {
            JsonObject room = room(call);
            if (room == null) return noRoom();
            return handler.handle(call, me, room, body);
        }
    }

    private JsonObject room(Call call) {
        return store.find("rooms", call.var("room"));
    }

    // ---- /sync

    private Reply sync(Call call) throws InterruptedException {
        String me = caller(call);
        if (me == null) return unknownToken();
        String since = call.query("since");
        // Only since and timeout are read: filter, full_state and set_presence are ignored,
        // whereas a homeserver applies them.
        long deadline = System.currentTimeMillis() + (since == null ? 0 : call.queryInt("timeout", 0));
        synchronized (lock) {
            long from = since == null ? -1 : parseToken(since, 0);
            while (true) {
                JsonObject answer = syncAnswer(me, from);
                long left = deadline - System.currentTimeMillis();
                if (from < 0 || answer.size() > 1 || left <= 0) return Reply.json(200, answer);
                lock.wait(left);
            }
        }
    }

    /** What changed for the user after position [from] (-1: everything); only next_batch when nothing did. */
    private JsonObject syncAnswer(String me, long from) {
        JsonObject join = new JsonObject();
        JsonObject invite = new JsonObject();
        JsonObject leave = new JsonObject();
        for (JsonObject room : store.all("rooms")) {
            String membership = membership(room, me);
            if (membership == null) continue;
            String roomId = Store.string(room, "id");
            long memberAt = pos(memberEvent(room, me));
            if (JOIN.equals(membership)) {
                JsonObject joined = joinedRoom(room, me, from, memberAt);
                if (joined != null) join.add(roomId, joined);
            } else if (INVITE.equals(membership)) {
                if (memberAt > from) invite.add(roomId, invitedRoom(room, me));
            } else if (from >= 0 && memberAt > from) {
                List<JsonObject> timeline = new ArrayList<>();
                for (JsonElement element : events(room)) {
                    JsonObject event = element.getAsJsonObject();
                    if (pos(event) > from && pos(event) <= memberAt) timeline.add(event);
                }
                JsonObject left = new JsonObject();
                left.add("timeline", section(view(room, timeline, me)));
                leave.add(roomId, left);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("next_batch", token(position));
        JsonObject rooms = new JsonObject();
        if (join.size() > 0) rooms.add("join", join);
        if (invite.size() > 0) rooms.add("invite", invite);
        if (leave.size() > 0) rooms.add("leave", leave);
        if (rooms.size() > 0) answer.add("rooms", rooms);
        Long accountAt = accountDataAt.get(me);
        if (from < 0 || (accountAt != null && accountAt > from)) {
            answer.add("account_data", section(accountData(me)));
        }
        // The answer never carries presence, to_device or device_lists sections, which a
        // homeserver adds to its /sync answers.
        return answer;
    }

    private JsonObject joinedRoom(JsonObject room, String me, long from, long memberAt) {
        boolean fresh = from < 0 || memberAt > from;
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement element : events(room)) {
            JsonObject event = element.getAsJsonObject();
            if (fresh || pos(event) > from) news.add(event);
        }
        JsonObject receipts = new JsonObject();
        for (Map.Entry<String, JsonElement> receipt : object(room, "receipts").entrySet()) {
            JsonObject read = receipt.getValue().getAsJsonObject();
            if (!fresh && pos(read) <= from) continue;
            JsonObject ts = new JsonObject();
            ts.add("ts", read.get("ts"));
            object(object(receipts, Store.string(read, "event_id")), "m.read").add(mxid(receipt.getKey()), ts);
        }
        if (!fresh && news.isEmpty() && receipts.size() == 0) return null;

        List<JsonObject> timeline = news.subList(Math.max(0, news.size() - TIMELINE_LIMIT), news.size());
        JsonObject joined = new JsonObject();
        if (fresh) {
            List<JsonObject> state = new ArrayList<>();
            for (JsonObject event : state(room).values()) {
                if (!timeline.contains(event)) state.add(event);
            }
            joined.add("state", section(view(room, state, me)));
        }
        JsonObject section = section(view(room, timeline, me));
        section.addProperty("limited", timeline.size() < news.size());
        section.addProperty("prev_batch", token(timeline.isEmpty() ? position : pos(timeline.get(0)) - 1));
        joined.add("timeline", section);
        JsonArray ephemeral = new JsonArray();
        if (receipts.size() > 0) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("type", "m.receipt");
            receipt.add("content", receipts);
            ephemeral.add(receipt);
        }
        joined.add("ephemeral", section(ephemeral));
        JsonObject counts = new JsonObject();
        JsonElement unread = object(room, "unread").get(me);
        counts.addProperty("notification_count", unread == null ? 0 : unread.getAsInt());
        // Always 0 because highlight actions and mentions are never evaluated; a homeserver counts
        // the unread events whose push actions set a highlight.
        counts.addProperty("highlight_count", 0);
        joined.add("unread_notifications", counts);
        return joined;
    }

    /** The stripped state an invited user sees: name, avatar, the inviter's and its own membership. */
    private JsonObject invitedRoom(JsonObject room, String me) {
        Map<String, JsonObject> state = state(room);
        JsonObject mine = state.get(MEMBER + "\n" + mxid(me));
        List<JsonObject> stripped = new ArrayList<>();
        for (String key : new String[]{"m.room.create\n", "m.room.name\n", "m.room.avatar\n",
                MEMBER + "\n" + Store.string(mine, "sender")}) {
            if (state.containsKey(key) && state.get(key) != mine) stripped.add(state.get(key));
        }
        stripped.add(mine);
        JsonObject invited = new JsonObject();
        invited.add("invite_state", section(view(room, stripped, me)));
        return invited;
    }

    private JsonArray accountData(String me) {
        JsonObject direct = new JsonObject();
        for (JsonObject room : store.all("rooms")) {
            String membership = membership(room, me);
            if (!flag(room, "direct") || !(JOIN.equals(membership) || INVITE.equals(membership))) continue;
            for (String userId : object(room, "members").keySet()) {
                if (userId.equals(me)) continue;
                if (!direct.has(mxid(userId))) direct.add(mxid(userId), new JsonArray());
                direct.getAsJsonArray(mxid(userId)).add(Store.string(room, "id"));
            }
        }
        JsonArray data = new JsonArray();
        JsonObject directEvent = new JsonObject();
        directEvent.addProperty("type", "m.direct");
        directEvent.add("content", direct);
        data.add(directEvent);
        JsonObject rulesEvent = new JsonObject();
        rulesEvent.addProperty("type", "m.push_rules");
        rulesEvent.add("content", rules(me).deepCopy());
        data.add(rulesEvent);
        return data;
    }

    // ---- room reads

    private Reply initialSync(Call call, String me, JsonObject room, JsonObject body) {
        if (!mayRead(room, me)) return forbidden("You are not allowed to view this room");
        long upTo = readableUpTo(room, me);
        List<JsonObject> readable = new ArrayList<>();
        for (JsonElement element : events(room)) {
            if (pos(element.getAsJsonObject()) <= upTo) readable.add(element.getAsJsonObject());
        }
        int limit = Math.max(0, call.queryInt("limit", 10));
        List<JsonObject> chunk = readable.subList(Math.max(0, readable.size() - limit), readable.size());
        JsonObject messages = new JsonObject();
        messages.add("chunk", view(room, chunk, me));
        messages.addProperty("start", token(chunk.isEmpty() ? 0 : pos(chunk.get(0)) - 1));
        messages.addProperty("end", token(chunk.isEmpty() ? 0 : pos(chunk.get(chunk.size() - 1))));
        JsonObject answer = new JsonObject();
        answer.addProperty("room_id", Store.string(room, "id"));
        if (membership(room, me) != null) answer.addProperty("membership", membership(room, me));
        answer.addProperty("visibility", flag(room, "is_private") ? "private" : "public");
        answer.add("messages", messages);
        answer.add("state", view(room, new ArrayList<>(state(room).values()), me));
        // Presence is not tracked, so this list is always empty; a homeserver lists the presence
        // of the room's members.
        answer.add("presence", new JsonArray());
        return Reply.json(200, answer);
    }

    private Reply messages(Call call, String me, JsonObject room, JsonObject body) {
        if (!mayRead(room, me)) return forbidden("You are not allowed to view this room");
        boolean backwards = !"f".equals(call.query("dir"));
        String from = call.query("from");
        long at = from == null ? (backwards ? position : 0) : parseToken(from, position);
        int limit = Math.max(1, call.queryInt("limit", 10));
        long upTo = readableUpTo(room, me);
        JsonArray all = events(room);
        List<JsonObject> chunk = new ArrayList<>();
        for (int i = backwards ? all.size() - 1 : 0; i >= 0 && i < all.size() && chunk.size() < limit;
             i += backwards ? -1 : 1) {
            JsonObject event = all.get(i).getAsJsonObject();
            long eventAt = pos(event);
            if (eventAt <= upTo && (backwards ? eventAt <= at : eventAt > at)) chunk.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.add("chunk", view(room, chunk, me));
        answer.addProperty("start", token(at));
        long end = chunk.isEmpty() ? at : pos(chunk.get(chunk.size() - 1)) - (backwards ? 1 : 0);
        answer.addProperty("end", token(end));
        return Reply.json(200, answer);
    }

    private Reply members(Call call, String me, JsonObject room, JsonObject body) {
        if (!mayRead(room, me)) return forbidden("You are not allowed to view this room");
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject event : state(room).values()) {
            if (MEMBER.equals(Store.string(event, "type"))) members.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.add("chunk", view(room, members, me));
        return Reply.json(200, answer);
    }

    // ---- room changes

    private Reply send(Call call, String me, JsonObject room, JsonObject content) {
        if (!JOIN.equals(membership(room, me))) return forbidden("User " + mxid(me) + " not in room");
        String txn = call.var("txn");
        for (JsonElement element : events(room)) {
            JsonObject event = element.getAsJsonObject();
            if (txn.equals(Store.string(event, "txn_id")) && mxid(me).equals(Store.string(event, "sender"))) {
                return eventId(event);
            }
        }
        JsonObject event = addEvent(room, call.var("type"), null, me, content, System.currentTimeMillis());
        event.addProperty("txn_id", txn);
        return eventId(event);
    }

    private static Reply eventId(JsonObject event) {
        JsonObject answer = new JsonObject();
        answer.addProperty("event_id", Store.string(event, "event_id"));
        return Reply.json(200, answer);
    }

    private Reply redact(Call call, String me, JsonObject room, JsonObject body) {
        if (!JOIN.equals(membership(room, me))) return forbidden("User " + mxid(me) + " not in room");
        JsonObject target = null;
        for (JsonElement element : events(room)) {
            if (call.var("event").equals(Store.string(element.getAsJsonObject(), "event_id"))) {
                target = element.getAsJsonObject();
            }
        }
        if (target == null) return error(404, "M_NOT_FOUND", "Unknown event");
        // Only the sender or the room's creator may redact, and no power levels event exists here;
        // a homeserver checks the m.room.power_levels redact level.
        if (!mxid(me).equals(Store.string(target, "sender")) && !me.equals(Store.string(room, "creator"))) {
            return forbidden("You cannot redact this event");
        }
        // The whole content is emptied, so state events such as member events lose their
        // membership too; a homeserver keeps the content keys the room version preserves and marks
        // the event with unsigned.redacted_because.
        target.add("content", new JsonObject());
        JsonObject redaction = addEvent(room, "m.room.redaction", null, me, body, System.currentTimeMillis());
        redaction.addProperty("redacts", call.var("event"));
        return eventId(redaction);
    }

    private Reply join(Call call, String me, JsonObject room, JsonObject body) {
        String membership = membership(room, me);
        if (BAN.equals(membership)) return forbidden("You are banned from the room");
        // Whether the room can be joined comes from is_private, not from an m.room.join_rules
        // event, which is never created here as a homeserver would.
        if (flag(room, "is_private") && !INVITE.equals(membership) && !JOIN.equals(membership)) {
            return forbidden("You are not invited to this room");
        }
        if (!JOIN.equals(membership)) setMembership(room, me, JOIN, me, null);
        JsonObject answer = new JsonObject();
        answer.addProperty("room_id", Store.string(room, "id"));
        return Reply.json(200, answer);
    }

    private Reply leave(Call call, String me, JsonObject room, JsonObject body) {
        String membership = membership(room, me);
        if (membership == null || BAN.equals(membership)) return forbidden("User " + mxid(me) + " not in room");
        if (!LEAVE.equals(membership)) setMembership(room, me, LEAVE, me, null);
        return done();
    }

    /** Banning takes a joined member: the creator of the room, or either side of a direct room. */
    private String mayBan(JsonObject room, String me) {
        if (!JOIN.equals(membership(room, me))) return "User " + mxid(me) + " not in room";
        // Power levels are not modelled: the creator, or any joined member of a direct room, may
        // ban or unban; a homeserver requires the ban power level and a level above the target's.
        if (!flag(room, "direct") && !me.equals(Store.string(room, "creator"))) {
            return "You don't have permission to ban";
        }
        return null;
    }

    private Reply ban(Call call, String me, JsonObject room, JsonObject body) {
        String refused = mayBan(room, me);
        if (refused != null) return forbidden(refused);
        String target = local(Store.string(body, "user_id"));
        if (target == null || store.find("users", target) == null) {
            return error(400, "M_INVALID_PARAM", "Unknown user");
        }
        setMembership(room, target, BAN, me, Store.string(body, "reason"));
        return done();
    }

    /**
     * An unbanned user leaves the ban behind: in a direct room it is invited again (so the chat goes on once it
     * accepts), elsewhere it is out of the room as after a leave.
     */
    private Reply unban(Call call, String me, JsonObject room, JsonObject body) {
        String refused = mayBan(room, me);
        if (refused != null) return forbidden(refused);
        String target = local(Store.string(body, "user_id"));
        if (!BAN.equals(membership(room, target))) return forbidden("User is not banned");
        // In a direct room the user is invited again; under the Matrix client-server API an unban
        // always sets the membership to leave.
        setMembership(room, target, flag(room, "direct") ? INVITE : LEAVE, me, null);
        return done();
    }

    private Reply readMarkers(Call call, String me, JsonObject room, JsonObject body) {
        if (!JOIN.equals(membership(room, me))) return forbidden("User " + mxid(me) + " not in room");
        String eventId = Store.string(body, "m.read");
        // m.fully_read becomes the read receipt when m.read is absent; a homeserver stores
        // m.fully_read as the room's account data rather than as a receipt.
        if (eventId == null) eventId = Store.string(body, "m.fully_read");
        position++;
        if (eventId != null) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("event_id", eventId);
            receipt.addProperty("ts", System.currentTimeMillis());
            receipt.addProperty("pos", position);
            object(room, "receipts").add(me, receipt);
        }
        object(room, "unread").addProperty(me, 0);
        lock.notifyAll();
        return done();
    }

    // ---- profile

    private Reply profile(Call call, String field) {
        String userId = local(call.var("user"));
        if (userId == null || store.find("users", userId) == null) {
            return error(404, "M_NOT_FOUND", "Profile was not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty(field, "displayname".equals(field) ? displayName(userId) : avatarUrl(userId));
        return Reply.json(200, answer);
    }

    // ---- push rules and pushers

    /** The user's push rule set; it starts with no rules of its own. */
    private JsonObject rules(String userId) {
        JsonObject rules = pushRules.get(userId);
        if (rules == null) {
            JsonObject global = new JsonObject();
            // Every kind starts empty; a homeserver's GET /pushrules also returns its predefined
            // server-default rules, whose ids start with a dot.
            for (String kind : new String[]{"override", "content", "room", "sender", "underride"}) {
                global.add(kind, new JsonArray());
            }
            rules = new JsonObject();
            rules.add("global", global);
            pushRules.put(userId, rules);
        }
        return rules;
    }

    private Reply getPushRules(Call call) {
        String me = caller(call);
        if (me == null) return unknownToken();
        synchronized (lock) {
            return Reply.json(200, rules(me).deepCopy());
        }
    }

    private static int indexOf(JsonArray rules, String ruleId) {
        for (int i = 0; i < rules.size(); i++) {
            if (ruleId.equals(Store.string(rules.get(i).getAsJsonObject(), "rule_id"))) return i;
        }
        return -1;
    }

    private Reply putPushRule(Call call) throws IOException {
        String me = caller(call);
        if (me == null) return unknownToken();
        JsonObject body = call.json();
        synchronized (lock) {
            JsonObject global = rules(me).getAsJsonObject("global");
            if (!global.has(call.var("kind"))) return error(400, "M_INVALID_PARAM", "Unknown rule kind");
            JsonArray kind = global.getAsJsonArray(call.var("kind"));
            JsonObject rule = new JsonObject();
            rule.addProperty("rule_id", call.var("rule"));
            rule.addProperty("default", false);
            rule.addProperty("enabled", true);
            rule.add("actions", body.has("actions") ? body.get("actions") : new JsonArray());
            if (body.has("conditions")) rule.add("conditions", body.get("conditions"));
            if (body.has("pattern")) rule.add("pattern", body.get("pattern"));
            int index = indexOf(kind, call.var("rule"));
            if (index >= 0) kind.set(index, rule);
            else kind.add(rule);
            position++;
            accountDataChanged(me);
            lock.notifyAll();
            return done();
        }
    }

    private Reply deletePushRule(Call call) {
        String me = caller(call);
        if (me == null) return unknownToken();
        synchronized (lock) {
            JsonArray kind = rules(me).getAsJsonObject("global").getAsJsonArray(call.var("kind"));
            int index = kind == null ? -1 : indexOf(kind, call.var("rule"));
            if (index < 0) return error(404, "M_NOT_FOUND", "Unknown rule");
            kind.remove(index);
            position++;
            accountDataChanged(me);
            lock.notifyAll();
            return done();
        }
    }

    /** Adds the caller's pusher, or (kind null) removes it; a pusher added without append takes the key from others. */
    private Reply setPusher(Call call) throws IOException {
        String me = caller(call);
        if (me == null) return unknownToken();
        JsonObject body = call.json();
        String pushkey = Store.string(body, "pushkey");
        String appId = Store.string(body, "app_id");
        boolean add = Store.string(body, "kind") != null;
        synchronized (lock) {
            for (Map.Entry<String, JsonArray> user : pushers.entrySet()) {
                if (!user.getKey().equals(me) && (!add || flag(body, "append"))) continue;
                JsonArray list = user.getValue();
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject pusher = list.get(i).getAsJsonObject();
                    if (pushkey != null && pushkey.equals(Store.string(pusher, "pushkey"))
                            && appId != null && appId.equals(Store.string(pusher, "app_id"))) {
                        list.remove(i);
                    }
                }
            }
            if (add) {
                if (!pushers.containsKey(me)) pushers.put(me, new JsonArray());
                JsonObject pusher = body.deepCopy();
                pusher.remove("append");
                pushers.get(me).add(pusher);
            }
            return done();
        }
    }

    // ---- media

    private Reply upload(Call call) {
        String me = caller(call);
        if (me == null) return unknownToken();
        String id = store.newId();
        String type = call.header("Content-Type");
        synchronized (lock) {
            store.images.put(id, call.bytes);
            if (type != null) mediaTypes.put(id, type);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("content_uri", "mxc://" + SERVER_NAME + "/" + id);
        return Reply.json(200, answer);
    }

    private String mediaType(String id, byte[] bytes) {
        String type = mediaTypes.get(id);
        if (type != null) return type;
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    private Reply download(Call call) {
        synchronized (lock) {
            byte[] bytes = store.images.get(call.var("media"));
            if (bytes == null) return error(404, "M_NOT_FOUND", "Not found");
            return Reply.bytes(mediaType(call.var("media"), bytes), bytes);
        }
    }

    /** The picture scaled to fit width x height ("scale"), or to cover it and cut to it ("crop"). */
    private Reply thumbnail(Call call) throws IOException {
        byte[] bytes;
        String type;
        synchronized (lock) {
            bytes = store.images.get(call.var("media"));
            if (bytes == null) return error(404, "M_NOT_FOUND", "Not found");
            type = mediaType(call.var("media"), bytes);
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        int width = call.queryInt("width", 0);
        int height = call.queryInt("height", 0);
        if (image == null || width <= 0 || height <= 0) return Reply.bytes(type, bytes);
        boolean crop = "crop".equals(call.query("method"));
        double scaleX = (double) width / image.getWidth();
        double scaleY = (double) height / image.getHeight();
        double scale = Math.min(1, crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY));
        int scaledWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int scaledHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
        int outWidth = crop ? Math.min(width, scaledWidth) : scaledWidth;
        int outHeight = crop ? Math.min(height, scaledHeight) : scaledHeight;
        boolean png = "image/png".equals(type);
        BufferedImage out = new BufferedImage(outWidth, outHeight,
                png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, (outWidth - scaledWidth) / 2, (outHeight - scaledHeight) / 2, scaledWidth, scaledHeight,
                null);
        g.dispose();
        ByteArrayOutputStream thumbnail = new ByteArrayOutputStream();
        ImageIO.write(out, png ? "png" : "jpg", thumbnail);
        return Reply.bytes(png ? "image/png" : "image/jpeg", thumbnail.toByteArray());
    }

    // ---- the backend's chat calls

    /**
     * The direct room between the caller and the user (made when there is none: the caller joined, the user
     * invited), with the body's message sent in it by the caller. A caller banned from it is refused.
     */
    private Reply personalRoom(Call call) throws IOException {
        JsonObject meRecord = call.me();
        if (meRecord == null) return Reply.unauthorized();
        String me = Store.string(meRecord, "id");
        String other = call.var("user_id");
        if (store.find("users", other) == null) return Reply.error(404, "Not Found");
        String message = Store.string(call.json(), "message");
        synchronized (lock) {
            JsonObject room = null;
            for (JsonObject candidate : store.all("rooms")) {
                if (flag(candidate, "direct") && membership(candidate, me) != null
                        && membership(candidate, other) != null) {
                    room = candidate;
                }
            }
            if (room == null) {
                room = new JsonObject();
                room.addProperty("id", "!" + store.newId() + ":" + SERVER_NAME);
                room.addProperty("number", store.newId());
                room.addProperty("direct", true);
                room.addProperty("is_private", true);
                room.addProperty("creator", me);
                room.addProperty("first_message", message);
                room.add("members", new JsonObject());
                room.add("events", new JsonArray());
                store.add("rooms", room);
                JsonObject create = new JsonObject();
                create.addProperty("creator", mxid(me));
                addEvent(room, "m.room.create", "", me, create, System.currentTimeMillis());
            }
            String mine = membership(room, me);
            if (BAN.equals(mine)) return Reply.error(403, "Messages are closed");
            if (!JOIN.equals(mine)) setMembership(room, me, JOIN, me, null);
            String theirs = membership(room, other);
            if (theirs == null || LEAVE.equals(theirs)) setMembership(room, other, INVITE, me, null);
            if (message != null && !message.isEmpty()) addMessage(room, me, message, System.currentTimeMillis());
            return Reply.ok(new JsonPrimitive(Store.string(room, "id")));
        }
    }

    /** The backend's record of a chat room: its title, what it belongs to, who made it, whether it is closed. */
    private Reply chatRoom(Call call) {
        synchronized (lock) {
            JsonObject room = store.find("rooms", call.query("room_id"));
            if (room == null) return Reply.error(404, "Not Found");
            boolean direct = flag(room, "direct");
            String creator = Store.string(room, "creator");
            String community = Store.string(room, "community");
            String title = stateString(room, "m.room.name", "name");
            if (title == null && community != null) {
                title = Store.string(store.find("communities", community), "title");
            }
            if (title == null) title = direct ? displayName(creator) : Store.string(room, "id");
            String topic = stateString(room, "m.room.topic", "topic");
            JsonObject result = new JsonObject();
            result.addProperty("id", Store.string(room, "number"));
            result.addProperty("title", title);
            result.addProperty("name", title.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", "_"));
            result.addProperty("topic", topic == null ? "" : topic);
            result.addProperty("room_id", Store.string(room, "id"));
            result.addProperty("entity_table", direct || community == null ? "object_user" : "object_community");
            result.addProperty("entity_id", direct || community == null ? creator : community);
            result.addProperty("creator_id", creator);
            if (direct && Store.string(room, "first_message") != null) {
                result.addProperty("first_message", Store.string(room, "first_message"));
            } else {
                result.add("first_message", JsonNull.INSTANCE);
            }
            result.addProperty("is_private", flag(room, "is_private"));
            return Reply.ok(result);
        }
    }
}
