// Part of the stub server (see StubServer): sign-in by phone and one-time code, the user's own profile, other
// users' profiles, followers/followings, a user's communities, following a user, and image upload/download.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public final class AuthAndUsers {
    /** Digits of a one-time code: the code screen's pin field takes 4. */
    static final int CODE_LENGTH = 4;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthAndUsers() {
    }

    static void register(StubServer server) {
        server.on("POST", "/auth/send-code", AuthAndUsers::sendCode);
        server.on("POST", "/auth/send-call", AuthAndUsers::sendCode);
        server.on("POST", "/auth", AuthAndUsers::auth);
        server.on("GET", "/user/current", call -> {
            JsonObject me = call.me();
            return me == null ? Reply.unauthorized() : Reply.ok(profile(call, me, me));
        });
        server.on("PUT", "/user/current", AuthAndUsers::saveProfile);
        server.on("POST", "/user/refresh-chat-token", call -> {
            JsonObject me = call.me();
            return me == null ? Reply.unauthorized() : Reply.ok(chatCredentials(call.store, Store.string(me, "id")));
        });
        server.on("GET", "/user/{user_id}", call -> {
            JsonObject user = call.store.find("users", call.var("user_id"));
            return user == null ? Reply.error(404, "Not Found") : Reply.ok(profile(call, user, call.me()));
        });
        server.on("GET", "/user/{user_id}/followers", call -> people(call, true));
        server.on("GET", "/user/{user_id}/followings", call -> people(call, false));
        server.on("GET", "/user/{user_id}/communities", AuthAndUsers::communities);
        server.on("POST", "/user/{user_id}/subscribe", call -> follow(call, true));
        server.on("POST", "/user/{user_id}/unsubscribe", call -> follow(call, false));
        server.on("POST", "/image/create", AuthAndUsers::uploadImage);
        server.on("GET", "/image/{image_id}/get", call -> {
            byte[] bytes;
            synchronized (call.store) {
                bytes = call.store.images.get(call.var("image_id"));
            }
            return bytes == null ? Reply.error(404, "Not Found") : Reply.bytes(imageType(bytes), bytes);
        });
    }

    /** The last one-time code made for [phone] and not used yet, or null: what the user would get by SMS or call. */
    public static String lastCode(StubServer server, String phone) {
        List<JsonObject> codes = server.store.all("codes", code -> phone.equals(Store.string(code, "phone")));
        return codes.isEmpty() ? null : Store.string(codes.get(codes.size() - 1), "code");
    }

    private static Reply sendCode(Call call) throws Exception {
        String phone = Store.string(call.json(), "phone");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) code.append(RANDOM.nextInt(10));
        JsonObject record = new JsonObject();
        record.addProperty("phone", phone);
        record.addProperty("code", code.toString());
        call.store.add("codes", record);
        // No SMS or call goes out, for /auth/send-call as well as /auth/send-code. The code is
        // only stored under "codes" and printed to standard output, and lastCode reads it back
        // from there.
        System.out.println("one-time code for " + phone + ": " + code);
        return Reply.empty();
    }

    private static Reply auth(Call call) throws Exception {
        JsonObject body = call.json();
        String phone = Store.string(body, "phone");
        String code = Store.string(body, "code");
        Store store = call.store;
        if (phone == null || code == null || !code.equals(lastCode(call.server, phone))) {
            return Reply.invalid("Wrong code", "code", "Wrong code");
        }
        for (JsonObject used : store.all("codes", c -> phone.equals(Store.string(c, "phone")))) {
            store.remove("codes", Store.string(used, "id"));
        }
        List<JsonObject> known = store.all("users", user -> phone.equals(Store.string(user, "phone")));
        boolean isNew = known.isEmpty();
        JsonObject user;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("phone", phone);
            store.add("users", user);
        } else {
            user = known.get(0);
        }
        String id = Store.string(user, "id");
        JsonObject result = chatCredentials(store, id);
        result.addProperty("token", store.newToken(id));
        result.add("user", profile(call, user, user));
        result.addProperty("is_new", isNew);
        return Reply.ok(result);
    }

    /** The chat user id of [userId] and a new chat token for it. */
    private static JsonObject chatCredentials(Store store, String userId) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("matrixchat_user_id", "@" + userId + ":stub");
        credentials.addProperty("matrixchat_token", store.newToken(userId));
        return credentials;
    }

    private static Reply saveProfile(Call call) throws Exception {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        JsonObject body = call.json();
        synchronized (call.store) {
            for (String name : new String[]{"first_name", "last_name", "gender", "birth_date", "photo_id", "push_token"}) {
                if (body.has(name)) me.add(name, body.get(name));
            }
        }
        return Reply.ok(profile(call, me, me));
    }

    /** [user] as the app's Profile, seen by [viewer] (null: nobody signed in). */
    static JsonObject profile(Store store, JsonObject user, JsonObject viewer) {
        return profile(store, null, user, viewer);
    }

    /** Like {@link #profile(Store, JsonObject, JsonObject)}, its communities as FeedAndCommunities answers them. */
    static JsonObject profile(Call call, JsonObject user, JsonObject viewer) {
        return profile(call.store, call, user, viewer);
    }

    private static JsonObject profile(Store store, Call call, JsonObject user, JsonObject viewer) {
        String id = Store.string(user, "id");
        String viewerId = Store.string(viewer, "id");
        JsonObject profile;
        synchronized (store) {
            profile = Store.copy(user);
        }
        profile.remove("phone");
        profile.remove("push_token");
        profile.remove("gender");
        profile.remove("whatsapp");
        if (id.equals(viewerId)) profile.addProperty("phone_number", Store.string(user, "phone"));
        String gender = Store.string(user, "gender");
        if (gender != null) {
            JsonObject code = new JsonObject();
            code.addProperty("code", gender.toUpperCase(Locale.ROOT));
            profile.add("gender", code);
        }
        profile.addProperty("subscribed", viewerId != null && follows(store, viewerId, id));
        Predicate<JsonObject> onWall = post -> "USER".equals(Store.string(post, "kind")) && id.equals(Store.string(post, "user_id"));
        profile.addProperty("postsCount", store.all("posts", onWall).size());
        if (call != null && FeedAndCommunities.expand(call).contains("posts")) profile.add("posts", FeedAndCommunities.lastPosts(store, onWall));
        profile.addProperty("followersCount", store.all("follows", f -> id.equals(Store.string(f, "user_id"))).size());
        profile.addProperty("followingsCount", store.all("follows", f -> id.equals(Store.string(f, "follower_id"))).size());
        profile.addProperty("communitiesCount", memberships(store, id).size());
        JsonObject workPlace = store.find("communities", Store.string(user, "work_place_id"));
        if (workPlace != null) profile.add("workPlace", community(store, call, workPlace, viewer));
        JsonObject workOrganization = store.find("communities", Store.string(user, "work_organization_id"));
        if (workOrganization != null) profile.add("workOrganization", community(store, call, workOrganization, viewer));
        if (viewerId != null && !id.equals(viewerId)) {
            JsonArray common = new JsonArray();
            List<JsonObject> mine = memberships(store, viewerId);
            for (JsonObject membership : memberships(store, id)) {
                String communityId = Store.string(membership, "community_id");
                for (JsonObject other : mine) {
                    if (communityId.equals(Store.string(other, "community_id"))) common.add(wrapper(store, call, membership, viewer));
                }
            }
            profile.add("commonCommunities", common);
            // the messenger link goes only to a viewer who shares a community with the user
            if (common.size() > 0 && user.has("whatsapp")) profile.add("whatsapp", user.get("whatsapp").deepCopy());
            for (JsonObject room : store.all("rooms", r -> r.has("direct") && r.get("direct").getAsBoolean()
                    && r.has("members") && r.getAsJsonObject("members").has(id) && r.getAsJsonObject("members").has(viewerId))) {
                profile.addProperty("personal_room_id", Store.string(room, "id"));
            }
        }
        return profile;
    }

    static boolean follows(Store store, String followerId, String userId) {
        return !store.all("follows", f -> followerId.equals(Store.string(f, "follower_id"))
                && userId.equals(Store.string(f, "user_id"))).isEmpty();
    }

    /** Followers ([followers]) or followings of the user; with a birthdate, only those born within ±interval days of it. */
    private static Reply people(Call call, boolean followers) {
        Store store = call.store;
        String id = call.var("user_id");
        if (store.find("users", id) == null) return Reply.error(404, "Not Found");
        String birthdate = call.query("birthdate");
        LocalDate around = birthdate == null || birthdate.isEmpty() ? null : date(birthdate);
        int interval = call.queryInt("interval", 0);
        JsonObject me = call.me();
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject follow : store.all("follows", f -> id.equals(Store.string(f, followers ? "user_id" : "follower_id")))) {
            JsonObject user = store.find("users", Store.string(follow, followers ? "follower_id" : "user_id"));
            if (user == null) continue;
            if (around != null && !bornNear(Store.string(user, "birth_date"), around, interval)) continue;
            people.add(profile(call, user, me));
        }
        return Reply.page(call, people);
    }

    /** A date as the app sends it: yyyy-MM-dd, or unpadded (a profile's edited birth date, "1991-6-20"). */
    static LocalDate date(String text) {
        return LocalDate.parse(text, DateTimeFormatter.ofPattern("u-M-d"));
    }

    /** Whether the birthday of [birthDate] falls within [interval] days of [day], across a year's end too. */
    static boolean bornNear(String birthDate, LocalDate day, int interval) {
        if (birthDate == null || birthDate.isEmpty()) return false;
        MonthDay birthday = MonthDay.from(date(birthDate));
        for (int year = day.getYear() - 1; year <= day.getYear() + 1; year++) {
            if (Math.abs(ChronoUnit.DAYS.between(day, birthday.atYear(year))) <= interval) return true;
        }
        return false;
    }

    /**
     * The memberships of a user: records {user_id, community_id, status, is_admin} of the "memberships" kind
     * (status CONFIRMED, ACCEPTED or REJECTED; a rejected request is no membership).
     */
    static List<JsonObject> memberships(Store store, String userId) {
        return store.all("memberships", m -> userId.equals(Store.string(m, "user_id"))
                && !"REJECTED".equals(Store.string(m, "status"))
                && store.find("communities", Store.string(m, "community_id")) != null);
    }

    /** [record] as the app's Community: FeedAndCommunities' answer when there is a call, else the record itself. */
    private static JsonObject community(Store store, Call call, JsonObject record, JsonObject viewer) {
        return call != null ? FeedAndCommunities.community(call, record, viewer, false) : Store.copy(record);
    }

    /** A membership as the app's CommunityWrapper: the community with the viewer's member status. */
    private static JsonObject wrapper(Store store, Call call, JsonObject membership, JsonObject viewer) {
        if (call != null) return FeedAndCommunities.wrapper(call, membership, viewer);
        JsonObject community = Store.copy(store.find("communities", Store.string(membership, "community_id")));
        String communityId = Store.string(community, "id");
        String viewerId = Store.string(viewer, "id");
        if (viewerId != null) {
            for (JsonObject mine : store.all("memberships", m -> viewerId.equals(Store.string(m, "user_id"))
                    && communityId.equals(Store.string(m, "community_id")))) {
                community.add("memberStatus", mine.get("status"));
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("is_admin", membership.has("is_admin") && membership.get("is_admin").getAsBoolean());
        wrapper.addProperty("confirmed", "CONFIRMED".equals(Store.string(membership, "status")));
        wrapper.add("community", community);
        JsonElement fields = membership.get("fieldsData");
        wrapper.add("fieldsData", fields != null ? fields.deepCopy() : new JsonArray());
        return wrapper;
    }

    private static Reply communities(Call call) {
        Store store = call.store;
        String id = call.var("user_id");
        if (store.find("users", id) == null) return Reply.error(404, "Not Found");
        JsonObject me = call.me();
        List<JsonObject> wrappers = new ArrayList<>();
        for (JsonObject membership : memberships(store, id)) wrappers.add(wrapper(store, call, membership, me));
        return Reply.page(call, wrappers);
    }

    private static Reply follow(Call call, boolean follow) {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        Store store = call.store;
        String myId = Store.string(me, "id");
        String id = call.var("user_id");
        if (store.find("users", id) == null) return Reply.error(404, "Not Found");
        synchronized (store) {
            List<JsonObject> existing = store.all("follows", f -> myId.equals(Store.string(f, "follower_id"))
                    && id.equals(Store.string(f, "user_id")));
            if (follow && existing.isEmpty()) {
                JsonObject record = new JsonObject();
                record.addProperty("follower_id", myId);
                record.addProperty("user_id", id);
                store.add("follows", record);
            }
            if (!follow) for (JsonObject f : existing) store.remove("follows", Store.string(f, "id"));
        }
        return Reply.empty();
    }

    /** Keeps the multipart part File[upload] as a new image and answers its id and size. */
    private static Reply uploadImage(Call call) {
        if (call.me() == null) return Reply.unauthorized();
        byte[] bytes = part(call, "File[upload]");
        if (bytes == null) return Reply.invalid("No file", "upload", "No file");
        String id = call.store.newId();
        synchronized (call.store) {
            call.store.images.put(id, bytes);
        }
        return Reply.ok(FeedAndCommunities.image(call.store, id));
    }

    /** The bytes of the multipart/form-data part named [name], or null. */
    private static byte[] part(Call call, String name) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] body = call.bytes;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return null;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                return content;
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The content type of image [bytes], from their first bytes. */
    private static String imageType(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') return "image/png";
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) return "image/jpeg";
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') return "image/gif";
        if (bytes.length > 11 && bytes[0] == 'R' && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B') return "image/webp";
        return "application/octet-stream";
    }
}
