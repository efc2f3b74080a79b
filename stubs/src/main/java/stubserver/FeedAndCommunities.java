// Part of the backend stand-in (see StubServer): communities (detail, members, organisations, join, leave,
// workplace, subscriptions), walls, news, posts and the feed, computed from the store.
//
// Records this group keeps (other groups read them):
// - "communities": {id, title, type {title, code}, need_moderation, need_additional_field, need_contained_in_geometry,
//   address {title, latitude, longitude}, contacts, chatRooms [{room_id, name, topic}], fields (of the join request),
//   place_community_id (an OFFICE community's place), organization {id, title}, subscribers {"POST": [user ids],
//   "NEWS": [user ids]}}. Its place, event and provider are the "places", "events" and "providers" records whose
//   community_id names it.
// - "memberships" (read with AuthAndUsers): {id, user_id, community_id, status, is_admin, fields {field id: value},
//   fieldsData [the fields with their values]}: status CONFIRMED (member) or ACCEPTED (a moderated join request
//   waiting). Joining with set_as_work sets work_place_id (PLACE) or work_organization_id (OFFICE, with
//   work_place_id = its place) on the user record.
// - "posts": {id, kind USER (a user's wall, user_id) | WALL | NEWS (of community_id), author_id, content, image_id,
//   parent_id (a repost), send_push, created_at (seconds)}.
// Helpers for other groups: community(call, record, me, false) (the app's Community with membersCount and the
// viewer's memberStatus), wrapper(call, membership, me) (a CommunityWrapper).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class FeedAndCommunities {
    private FeedAndCommunities() {
    }

    static final String COMMUNITIES = "communities";
    static final String MEMBERSHIPS = "memberships";
    static final String POSTS = "posts";
    /** Posts a community page or a profile carries. */
    private static final int LAST_POSTS = 3;
    /** Services and products shown on a provider community's page. */
    private static final int POPULAR = 3;

    static void register(StubServer server) {
        server.on("GET", "/user/{user_id}/wall", call -> {
            String userId = call.var("user_id");
            if (call.store.find("users", userId) == null) return Reply.error(404, "Not Found");
            return posts(call, post -> "USER".equals(Store.string(post, "kind")) && userId.equals(Store.string(post, "user_id")));
        });
        server.on("POST", "/user/{user_id}/add-post", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            if (call.store.find("users", call.var("user_id")) == null) return Reply.error(404, "Not Found");
            return addPost(call, me, "USER", call.var("user_id"), null);
        });

        server.on("GET", "/community/my", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject membership : membershipsOf(call.store, Store.string(me, "id"))) {
                items.add(wrapper(call, membership, me));
            }
            return Reply.page(call, items);
        });
        server.on("GET", "/community/my-for-repost", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject membership : membershipsOf(call.store, Store.string(me, "id"))) {
                if (!"CONFIRMED".equals(Store.string(membership, "status"))) continue;
                JsonObject record = call.store.find(COMMUNITIES, Store.string(membership, "community_id"));
                if (record != null) items.add(community(call, record, me, false));
            }
            return Reply.page(call, items);
        });
        server.on("GET", "/community/{community_id}", FeedAndCommunities::communityDetail);
        server.on("GET", "/community/{community_id}/members", FeedAndCommunities::members);
        server.on("GET", "/community/{community_id}/organizations", call -> {
            JsonObject record = call.store.find(COMMUNITIES, call.var("community_id"));
            if (record == null) return Reply.error(404, "Not Found");
            JsonObject me = call.me();
            if (me == null) me = call.store.find("users", call.query("user_id"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject office : call.store.all(COMMUNITIES,
                    c -> call.var("community_id").equals(Store.string(c, "place_community_id")))) {
                items.add(community(call, office, me, false));
            }
            return Reply.page(call, items);
        });
        server.on("GET", "/community/{community_id}/news", call -> communityPosts(call, "NEWS"));
        server.on("GET", "/community/{community_id}/wall", call -> communityPosts(call, "WALL"));
        server.on("POST", "/community/{community_id}/add-post", call -> addCommunityPost(call, "WALL"));
        server.on("POST", "/community/{community_id}/add-news", call -> addCommunityPost(call, "NEWS"));
        server.on("POST", "/community/{community_id}/subscribe", call -> subscribe(call, true));
        server.on("POST", "/community/{community_id}/unsubscribe", call -> subscribe(call, false));
        server.on("POST", "/community/{community_id}/join", FeedAndCommunities::join);
        server.on("POST", "/community/{community_id}/leave", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            JsonObject record = call.store.find(COMMUNITIES, call.var("community_id"));
            if (record == null) return Reply.error(404, "Not Found");
            String myId = Store.string(me, "id");
            JsonObject membership = membership(call.store, Store.string(record, "id"), myId);
            if (membership == null) return Reply.invalid("Data validation failed", "community_id", "You are not a member of this community.");
            call.store.remove(MEMBERSHIPS, Store.string(membership, "id"));
            for (String source : new String[]{"POST", "NEWS"}) setSubscribed(record, source, myId, false);
            synchronized (call.store) {
                if (record.get("id").getAsString().equals(Store.string(me, "work_place_id"))) me.remove("work_place_id");
                if (record.get("id").getAsString().equals(Store.string(me, "work_organization_id"))) me.remove("work_organization_id");
            }
            return done();
        });
        server.on("POST", "/community/{community_id}/set-as-work", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            JsonObject record = call.store.find(COMMUNITIES, call.var("community_id"));
            if (record == null) return Reply.error(404, "Not Found");
            String placeId = Store.string(call.json(), "community_place_id");
            if (call.store.find(COMMUNITIES, placeId) == null) {
                return Reply.invalid("Data validation failed", "community_place_id", "Place not found.");
            }
            synchronized (call.store) {
                me.addProperty("work_place_id", placeId);
                me.addProperty("work_organization_id", Store.string(record, "id"));
            }
            return done();
        });

        server.on("GET", "/feed/", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            String myId = Store.string(me, "id");
            Set<String> followed = followedUserIds(call.store, myId);
            followed.add(myId);
            return posts(call, post -> {
                String kind = Store.string(post, "kind");
                if ("USER".equals(kind)) return followed.contains(Store.string(post, "user_id"));
                JsonObject community = call.store.find(COMMUNITIES, Store.string(post, "community_id"));
                return community != null && subscribed(community, "WALL".equals(kind) ? "POST" : "NEWS", myId);
            });
        });
        server.on("GET", "/post/{post_id}", call -> {
            JsonObject post = call.store.find(POSTS, call.var("post_id"));
            if (post == null) return Reply.error(404, "Not Found");
            return Reply.ok(post(call.store, post, expand(call), ""));
        });
        server.on("POST", "/post/{post_id}/update", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            JsonObject post = call.store.find(POSTS, call.var("post_id"));
            if (post == null) return Reply.error(404, "Not Found");
            if (!Store.string(me, "id").equals(Store.string(post, "author_id"))) return forbidden();
            JsonObject body = call.json();
            Reply invalid = checkPost(body);
            if (invalid != null) return invalid;
            synchronized (call.store) {
                post.addProperty("content", Store.string(body, "content"));
                post.add("image_id", body.has("image_id") ? body.get("image_id") : null);
            }
            return done();
        });
        server.on("DELETE", "/post/{post_id}/delete", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            JsonObject post = call.store.find(POSTS, call.var("post_id"));
            if (post == null) return Reply.error(404, "Not Found");
            if (!Store.string(me, "id").equals(Store.string(post, "author_id"))) return forbidden();
            call.store.remove(POSTS, call.var("post_id"));
            return done();
        });
        server.on("POST", "/post/{post_id}/repost", call -> {
            JsonObject me = call.me();
            if (me == null) return Reply.unauthorized();
            JsonObject post = call.store.find(POSTS, call.var("post_id"));
            if (post == null) return Reply.error(404, "Not Found");
            // a repost of a repost shares the original post
            String parentId = Store.string(post, "parent_id") != null ? Store.string(post, "parent_id") : Store.string(post, "id");
            JsonObject body = call.json();
            String communityId = Store.string(body, "community_id");
            if (communityId != null && call.store.find(COMMUNITIES, communityId) == null) {
                return Reply.invalid("Data validation failed", "community_id", "Community not found.");
            }
            JsonObject repost = newPost(me, body, communityId == null ? "USER" : "WALL",
                    communityId == null ? Store.string(me, "id") : null, communityId);
            repost.addProperty("parent_id", parentId);
            call.store.add(POSTS, repost);
            return done();
        });
    }

    // ---- communities ----

    private static Reply communityDetail(Call call) {
        JsonObject record = call.store.find(COMMUNITIES, call.var("community_id"));
        if (record == null) return Reply.error(404, "Not Found");
        JsonObject me = call.me();
        Set<String> expand = expand(call);
        JsonObject answer = community(call, record, me, true);
        if (expand.contains("fields")) {
            // the join request form: the fields with what this user sent before
            JsonObject user = call.query("user_id") != null ? call.store.find("users", call.query("user_id")) : me;
            JsonObject membership = user == null ? null : membership(call.store, Store.string(record, "id"), Store.string(user, "id"));
            answer.add("fields", fields(record, membership));
        }
        return Reply.ok(answer);
    }

    /**
     * The app's Community for [record], seen by [me] (null: signed out), with distances from the call's position;
     * [detail]: the community page's extras.
     */
    static JsonObject community(Call call, JsonObject record, JsonObject me, boolean detail) {
        Store store = call.store;
        double[] from = Catalog.at(call);
        String id = Store.string(record, "id");
        JsonObject c = new JsonObject();
        for (String name : new String[]{"id", "title", "need_moderation", "need_additional_field", "need_contained_in_geometry",
                "verified", "organization_id", "photo_id", "logo_id", "description", "tagline", "closed", "type", "address",
                "show_workplace_tab_menu", "show_workplace_top_services", "show_button_all_services", "scheduleState",
                "scheduleStateTitle", "static", "deleted"}) {
            if (record.has(name)) c.add(name, record.get(name).deepCopy());
        }
        c.addProperty("membersCount", store.all(MEMBERSHIPS,
                m -> id.equals(Store.string(m, "community_id")) && "CONFIRMED".equals(Store.string(m, "status"))).size());
        String myId = Store.string(me, "id");
        JsonObject membership = myId == null ? null : membership(store, id, myId);
        if (membership != null) c.addProperty("memberStatus", Store.string(membership, "status"));
        JsonObject providerRecord = first(store.all("providers", p -> id.equals(Store.string(p, "community_id"))));
        // the provider's staff run its community (its selling too), as its admins do
        c.addProperty("is_admin", membership != null && membership.has("is_admin") && membership.get("is_admin").getAsBoolean()
                || OrdersAndPayments.worksFor(myId, providerRecord));
        JsonObject organization = organization(store, record);
        if (organization != null) c.add("organization", organization);
        JsonObject place = place(call, record, from, detail);
        if (place != null) c.add("place", place);
        if (providerRecord != null) c.add("provider", Catalog.provider(call, providerRecord, from, false));
        JsonObject event = first(store.all("events", e -> id.equals(Store.string(e, "community_id"))));
        if (event != null) c.add("event", Catalog.event(call, event, from));
        if (!detail) return c;

        c.add("contacts", record.has("contacts") ? record.get("contacts").deepCopy() : new JsonArray());
        if (me != null) {
            JsonObject subscriptions = new JsonObject();
            subscriptions.addProperty("POST", subscribed(record, "POST", myId));
            subscriptions.addProperty("NEWS", subscribed(record, "NEWS", myId));
            c.add("subscriptions", subscriptions);
        }
        List<JsonObject> news = store.all(POSTS, p -> "NEWS".equals(Store.string(p, "kind")) && id.equals(Store.string(p, "community_id")));
        c.addProperty("newsCount", news.size());
        c.add("posts", lastPosts(store, p -> "WALL".equals(Store.string(p, "kind")) && id.equals(Store.string(p, "community_id"))));
        JsonArray rooms = new JsonArray();
        if (record.has("chatRooms")) {
            for (JsonElement element : record.getAsJsonArray("chatRooms")) rooms.add(chatRoom(store, record, element.getAsJsonObject()));
        }
        c.add("chatRooms", rooms);
        JsonObject parent = store.find(COMMUNITIES, Store.string(record, "place_community_id"));
        if (parent != null) c.add("parent", community(call, parent, me, false));
        String providerId = Store.string(providerRecord, "id");
        List<JsonObject> services = providerId == null ? Collections.emptyList() : store.all("services",
                s -> providerId.equals(Store.string(s, "provider_id")) && !Boolean.TRUE.equals(bool(s, "is_group"))
                        && !"BASKET".equals(Store.string(s, "code")));
        JsonArray popularServices = new JsonArray();
        for (JsonObject service : services.subList(0, Math.min(POPULAR, services.size()))) {
            popularServices.add(Catalog.service(call, service, true));
        }
        c.add("services", popularServices);
        c.addProperty("servicesCount", services.size());
        List<JsonObject> products = providerId == null ? Collections.emptyList() : store.all("products",
                p -> providerId.equals(Store.string(p, "provider_id")) && !Boolean.TRUE.equals(bool(p, "stopped")));
        JsonArray popularProducts = new JsonArray();
        for (JsonObject product : products.subList(0, Math.min(POPULAR, products.size()))) {
            popularProducts.add(Catalog.product(providerRecord, product));
        }
        c.add("products", popularProducts);
        c.addProperty("productsCount", products.size());
        return c;
    }

    /** An item of GET /community/my and /user/{id}/communities (CommunityWrapper). */
    static JsonObject wrapper(Call call, JsonObject membership, JsonObject me) {
        Store store = call.store;
        JsonObject record = store.find(COMMUNITIES, Store.string(membership, "community_id"));
        JsonObject item = new JsonObject();
        item.addProperty("is_admin", membership.has("is_admin") && membership.get("is_admin").getAsBoolean());
        item.addProperty("confirmed", "CONFIRMED".equals(Store.string(membership, "status")));
        if (record != null) {
            item.add("community", community(call, record, me, false));
            item.add("fieldsData", fields(record, membership));
        }
        return item;
    }

    private static JsonArray fields(JsonObject record, JsonObject membership) {
        JsonArray fields = new JsonArray();
        if (!record.has("fields")) return fields;
        JsonObject sent = membership != null && membership.has("fields") ? membership.getAsJsonObject("fields") : new JsonObject();
        for (JsonElement element : record.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject().deepCopy();
            JsonElement value = sent.get(Store.string(field, "id"));
            if (value != null) {
                field.add("value", value);
                field.add("value_formatted", value.isJsonPrimitive() ? value : new JsonPrimitive(value.toString()));
            }
            fields.add(field);
        }
        return fields;
    }

    private static JsonObject organization(Store store, JsonObject record) {
        if (!record.has("organization")) return null;
        JsonObject organization = record.getAsJsonObject("organization").deepCopy();
        String organizationId = Store.string(organization, "id");
        // the open community of the organisation, and its staff-only one if any
        for (JsonObject other : store.all(COMMUNITIES, c -> c.has("organization")
                && organizationId.equals(Store.string(c.getAsJsonObject("organization"), "id")))) {
            organization.add(Boolean.TRUE.equals(bool(other, "closed")) ? "communityClosed" : "community", brief(other));
        }
        return organization;
    }

    /** The place of a PLACE community (the "places" record with its community_id), with the providers serving it. */
    private static JsonObject place(Call call, JsonObject record, double[] from, boolean withProviders) {
        Store store = call.store;
        String id = Store.string(record, "id");
        JsonObject found = first(store.all("places", p -> id.equals(Store.string(p, "community_id"))));
        if (found == null) return null;
        JsonObject place = Catalog.place(call, found, from);
        if (withProviders) {
            // as /place/{id}/providers: their delivery zone takes in the place, or they stand inside it
            double[] point = CatalogGeometry.point(found.get("address"));
            if (point == null) point = CatalogGeometry.centre(found.get("geometry"));
            double[] at = point;
            JsonArray providers = new JsonArray();
            for (JsonObject provider : store.all("providers", p -> {
                double[] address = CatalogGeometry.point(p.get("address"));
                return at != null && CatalogGeometry.contains(p.get("geometry_delivery"), at[0], at[1])
                        || address != null && CatalogGeometry.contains(found.get("geometry"), address[0], address[1]);
            })) {
                providers.add(Catalog.provider(call, provider, from, false));
            }
            place.add("providers", providers);
        }
        return place;
    }

    private static JsonObject chatRoom(Store store, JsonObject community, JsonObject entry) {
        JsonObject room = entry.deepCopy();
        String roomId = Store.string(room, "room_id");
        JsonObject served = store.find("rooms", roomId);
        if (!room.has("id")) room.addProperty("id", roomId);
        if (!room.has("name")) room.addProperty("name", served != null && served.has("name") ? Store.string(served, "name") : Store.string(community, "title"));
        if (!room.has("title")) room.addProperty("title", Store.string(room, "name"));
        if (!room.has("topic")) room.addProperty("topic", served != null && served.has("topic") ? Store.string(served, "topic") : "");
        room.addProperty("entity_table", "community");
        room.addProperty("entity_id", Store.string(community, "id"));
        if (!room.has("creator_id")) room.addProperty("creator_id", "");
        if (!room.has("is_private")) room.addProperty("is_private", false);
        return room;
    }

    /** id, title and type of a community, for nested places. */
    private static JsonObject brief(JsonObject record) {
        JsonObject c = new JsonObject();
        for (String name : new String[]{"id", "title", "type", "photo_id", "logo_id", "closed"}) {
            if (record.has(name)) c.add(name, record.get(name).deepCopy());
        }
        return c;
    }

    private static Reply members(Call call) {
        JsonObject record = call.store.find(COMMUNITIES, call.var("community_id"));
        if (record == null) return Reply.error(404, "Not Found");
        String id = Store.string(record, "id");
        String birthdate = call.query("birthdate");
        int interval = call.queryInt("interval", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject membership : call.store.all(MEMBERSHIPS,
                m -> id.equals(Store.string(m, "community_id")) && "CONFIRMED".equals(Store.string(m, "status")))) {
            JsonObject user = call.store.find("users", Store.string(membership, "user_id"));
            if (user == null) continue;
            if (birthdate != null && !bornWithin(Store.string(user, "birth_date"), birthdate, interval)) continue;
            JsonObject item = new JsonObject();
            item.add("user", AuthAndUsers.profile(call.store, user, call.me()));
            item.addProperty("is_admin", membership.has("is_admin") && membership.get("is_admin").getAsBoolean());
            items.add(item);
        }
        return Reply.page(call, items);
    }

    /** Whether the birthday of [birthDate] falls within [interval] days of [around] (as the followers' list counts it). */
    static boolean bornWithin(String birthDate, String around, int interval) {
        if (birthDate == null || birthDate.isEmpty()) return false;
        try {
            LocalDate day = AuthAndUsers.date(around);
            String[] parts = birthDate.split("-");
            int month = Integer.parseInt(parts[parts.length - 2]);
            int dayOfMonth = Integer.parseInt(parts[parts.length - 1]);
            for (int i = -interval; i <= interval; i++) {
                LocalDate date = day.plusDays(i);
                if (date.getMonthValue() == month && date.getDayOfMonth() == dayOfMonth) return true;
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    private static Reply join(Call call) throws Exception {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        JsonObject record = call.store.find(COMMUNITIES, call.var("community_id"));
        if (record == null) return Reply.error(404, "Not Found");
        JsonObject body = call.json();
        JsonObject sent = body.has("fields") && body.get("fields").isJsonObject() ? body.getAsJsonObject("fields") : new JsonObject();
        if (Boolean.TRUE.equals(bool(record, "need_additional_field")) && record.has("fields")) {
            List<String> errors = new ArrayList<>();
            for (JsonElement element : record.getAsJsonArray("fields")) {
                JsonObject field = element.getAsJsonObject();
                String value = Store.string(sent, Store.string(field, "id"));
                if (Boolean.TRUE.equals(bool(field, "required")) && (value == null || value.trim().isEmpty())) {
                    errors.add(Store.string(field, "id"));
                    errors.add("«" + Store.string(field, "title") + "» cannot be blank.");
                }
            }
            if (!errors.isEmpty()) return Reply.invalid("Data validation failed", errors.toArray(new String[0]));
        }
        if (Boolean.TRUE.equals(bool(record, "need_contained_in_geometry"))) {
            JsonObject place = first(call.store.all("places", p -> Store.string(record, "id").equals(Store.string(p, "community_id"))));
            JsonElement geometry = place != null ? place.get("geometry") : null;
            double latitude = body.has("latitude") && !body.get("latitude").isJsonNull() ? body.get("latitude").getAsDouble() : 0;
            double longitude = body.has("longitude") && !body.get("longitude").isJsonNull() ? body.get("longitude").getAsDouble() : 0;
            if (geometry != null && geometry.isJsonObject() && !inside(geometry.getAsJsonObject(), latitude, longitude)) {
                return Reply.invalid("Data validation failed", "latitude", "You are outside the area of this community.");
            }
        }
        String myId = Store.string(me, "id");
        String communityId = Store.string(record, "id");
        String status = Boolean.TRUE.equals(bool(record, "need_moderation")) ? "ACCEPTED" : "CONFIRMED";
        JsonObject membership = membership(call.store, communityId, myId);
        synchronized (call.store) {
            if (membership == null) {
                membership = new JsonObject();
                membership.addProperty("user_id", myId);
                membership.addProperty("community_id", communityId);
                membership.addProperty("is_admin", false);
                call.store.add(MEMBERSHIPS, membership);
            }
            if (!"CONFIRMED".equals(Store.string(membership, "status"))) membership.addProperty("status", status);
            membership.add("fields", sent.deepCopy());
            membership.add("fieldsData", fields(record, membership));
        }
        if ("CONFIRMED".equals(Store.string(membership, "status"))) {
            for (String source : new String[]{"POST", "NEWS"}) setSubscribed(record, source, myId, true);
        }
        if (body.has("set_as_work") && body.get("set_as_work").getAsInt() == 1) {
            synchronized (call.store) {
                String code = record.has("type") ? Store.string(record.getAsJsonObject("type"), "code") : null;
                if ("OFFICE".equals(code)) {
                    me.addProperty("work_organization_id", communityId);
                    String placeId = Store.string(record, "place_community_id");
                    if (placeId != null) me.addProperty("work_place_id", placeId);
                } else {
                    me.addProperty("work_place_id", communityId);
                }
            }
        }
        return done();
    }

    /** Ray casting over the outer rings of a GeoJSON Polygon / MultiPolygon ([longitude, latitude] pairs). */
    private static boolean inside(JsonObject geometry, double latitude, double longitude) {
        String type = Store.string(geometry, "type");
        JsonArray coordinates = geometry.getAsJsonArray("coordinates");
        if (coordinates == null) return true;
        List<JsonArray> rings = new ArrayList<>();
        if ("Polygon".equals(type)) rings.add(coordinates.get(0).getAsJsonArray());
        else if ("MultiPolygon".equals(type)) for (JsonElement polygon : coordinates) rings.add(polygon.getAsJsonArray().get(0).getAsJsonArray());
        else return true;
        for (JsonArray ring : rings) {
            boolean in = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double xi = ring.get(i).getAsJsonArray().get(0).getAsDouble(), yi = ring.get(i).getAsJsonArray().get(1).getAsDouble();
                double xj = ring.get(j).getAsJsonArray().get(0).getAsDouble(), yj = ring.get(j).getAsJsonArray().get(1).getAsDouble();
                if ((yi > latitude) != (yj > latitude) && longitude < (xj - xi) * (latitude - yi) / (yj - yi) + xi) in = !in;
            }
            if (in) return true;
        }
        return false;
    }

    private static Reply subscribe(Call call, boolean on) {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        JsonObject record = call.store.find(COMMUNITIES, call.var("community_id"));
        if (record == null) return Reply.error(404, "Not Found");
        String source = call.query("source");
        if (!"POST".equals(source) && !"NEWS".equals(source)) {
            return Reply.invalid("Data validation failed", "source", "Source is invalid.");
        }
        setSubscribed(record, source, Store.string(me, "id"), on);
        return done();
    }

    private static boolean subscribed(JsonObject record, String source, String userId) {
        synchronized (record) {
            JsonObject subscribers = record.getAsJsonObject("subscribers");
            return userId != null && subscribers != null && subscribers.has(source)
                    && subscribers.getAsJsonArray(source).contains(new JsonPrimitive(userId));
        }
    }

    private static void setSubscribed(JsonObject record, String source, String userId, boolean on) {
        synchronized (record) {
            if (!record.has("subscribers")) record.add("subscribers", new JsonObject());
            JsonObject subscribers = record.getAsJsonObject("subscribers");
            if (!subscribers.has(source)) subscribers.add(source, new JsonArray());
            JsonArray users = subscribers.getAsJsonArray(source);
            JsonPrimitive id = new JsonPrimitive(userId);
            if (on && !users.contains(id)) users.add(id);
            if (!on) users.remove(id);
        }
    }

    static JsonObject membership(Store store, String communityId, String userId) {
        List<JsonObject> found = store.all(MEMBERSHIPS,
                m -> communityId.equals(Store.string(m, "community_id")) && userId.equals(Store.string(m, "user_id")));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JsonObject> membershipsOf(Store store, String userId) {
        return store.all(MEMBERSHIPS, m -> userId.equals(Store.string(m, "user_id")));
    }

    // ---- posts ----

    private static Reply communityPosts(Call call, String kind) {
        String id = call.var("community_id");
        if (call.store.find(COMMUNITIES, id) == null) return Reply.error(404, "Not Found");
        return posts(call, post -> kind.equals(Store.string(post, "kind")) && id.equals(Store.string(post, "community_id")));
    }

    private static Reply posts(Call call, Predicate<JsonObject> filter) {
        Set<String> expand = expand(call);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject post : newestFirst(call.store.all(POSTS, filter))) items.add(post(call.store, post, expand, ""));
        return Reply.page(call, items);
    }

    /** The newest posts of a wall, as a community page or a profile carries them ("posts"). */
    static JsonArray lastPosts(Store store, Predicate<JsonObject> onWall) {
        List<JsonObject> wall = newestFirst(store.all(POSTS, onWall));
        JsonArray posts = new JsonArray();
        Set<String> postExpand = new HashSet<>(Arrays.asList("parent.content"));
        for (JsonObject post : wall.subList(0, Math.min(LAST_POSTS, wall.size()))) posts.add(post(store, post, postExpand, ""));
        return posts;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> posts) {
        posts.sort((a, b) -> {
            int byTime = Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong());
            return byTime != 0 ? byTime : Store.string(b, "id").compareTo(Store.string(a, "id"));
        });
        return posts;
    }

    private static Reply addCommunityPost(Call call, String kind) throws Exception {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        if (call.store.find(COMMUNITIES, call.var("community_id")) == null) return Reply.error(404, "Not Found");
        return addPost(call, me, kind, null, call.var("community_id"));
    }

    private static Reply addPost(Call call, JsonObject me, String kind, String userId, String communityId) throws Exception {
        JsonObject body = call.json();
        Reply invalid = checkPost(body);
        if (invalid != null) return invalid;
        call.store.add(POSTS, newPost(me, body, kind, userId, communityId));
        return done();
    }

    private static Reply checkPost(JsonObject body) {
        String content = Store.string(body, "content");
        if ((content == null || content.trim().isEmpty()) && Store.string(body, "image_id") == null) {
            return Reply.invalid("Data validation failed", "content", "«Content» cannot be blank.");
        }
        return null;
    }

    private static JsonObject newPost(JsonObject me, JsonObject body, String kind, String userId, String communityId) {
        JsonObject post = new JsonObject();
        post.addProperty("kind", kind);
        if (userId != null) post.addProperty("user_id", userId);
        if (communityId != null) post.addProperty("community_id", communityId);
        post.addProperty("author_id", Store.string(me, "id"));
        post.addProperty("content", Store.string(body, "content") == null ? "" : Store.string(body, "content"));
        if (Store.string(body, "image_id") != null) post.addProperty("image_id", Store.string(body, "image_id"));
        post.addProperty("send_push", body.has("send_push") && !body.get("send_push").isJsonNull() && body.get("send_push").getAsInt() == 1);
        post.addProperty("created_at", System.currentTimeMillis() / 1000);
        return post;
    }

    /** The app's FeedPost; content only where the expand asks for it ([prefix] "" or "parent."). */
    private static JsonObject post(Store store, JsonObject record, Set<String> expand, String prefix) {
        JsonObject post = new JsonObject();
        post.add("id", record.get("id"));
        JsonObject author = store.find("users", Store.string(record, "author_id"));
        post.add("author", author != null ? AuthAndUsers.profile(store, author, null) : deletedUser(Store.string(record, "author_id")));
        JsonObject community = store.find(COMMUNITIES, Store.string(record, "community_id"));
        if (community != null) post.add("community", brief(community));
        String content = Store.string(record, "content");
        post.addProperty("title", title(content));
        if (expand.contains(prefix + "content")) post.addProperty("content", content);
        String imageId = Store.string(record, "image_id");
        if (imageId != null) post.add("image", image(store, imageId));
        JsonObject parent = prefix.isEmpty() ? store.find(POSTS, Store.string(record, "parent_id")) : null;
        if (parent != null) post.add("parent", post(store, parent, expand, "parent."));
        post.add("created_at", record.get("created_at"));
        return post;
    }

    /** The plain text of a post for lists: tags dropped, at most 300 characters. */
    private static String title(String content) {
        if (content == null) return "";
        String text = content.replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        return text.length() <= 300 ? text : text.substring(0, 299) + "…";
    }

    /** An uploaded image as answers carry it: id, and its size when the bytes are a picture ImageIO reads. */
    static JsonObject image(Store store, String imageId) {
        JsonObject image = new JsonObject();
        image.addProperty("id", imageId);
        int width = 0;
        int height = 0;
        byte[] bytes;
        synchronized (store) {
            bytes = store.images.get(imageId);
        }
        if (bytes != null) {
            try {
                BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
                if (read != null) {
                    width = read.getWidth();
                    height = read.getHeight();
                }
            } catch (Exception ignored) {
                // not a picture ImageIO reads: no size
            }
        }
        image.addProperty("width", width);
        image.addProperty("height", height);
        return image;
    }

    // ---- users (as they appear in posts and member lists) ----

    private static JsonObject deletedUser(String id) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id == null ? "" : id);
        profile.addProperty("deleted", true);
        return profile;
    }

    /** Ids of the users [userId] follows (the "follows" records of AuthAndUsers). */
    private static Set<String> followedUserIds(Store store, String userId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject follow : store.all("follows", f -> userId.equals(Store.string(f, "follower_id")))) {
            ids.add(Store.string(follow, "user_id"));
        }
        return ids;
    }

    // ---- small helpers ----

    static Set<String> expand(Call call) {
        String expand = call.query("expand");
        return expand == null ? Collections.emptySet() : new HashSet<>(Arrays.asList(expand.split(",")));
    }

    private static Boolean bool(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsBoolean();
    }

    private static JsonObject first(List<JsonObject> records) {
        return records.isEmpty() ? null : records.get(0);
    }

    /** 200 with the envelope and no result: the app's OkResponse (a 200 without a body fails its JSON converter). */
    private static Reply done() {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 200);
        envelope.addProperty("code", 0);
        return Reply.json(200, envelope);
    }

    private static Reply forbidden() {
        return Reply.error(403, "You are not allowed to perform this action.");
    }
}
