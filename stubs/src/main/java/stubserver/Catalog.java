// Part of the stub server (see StubServer): the catalogue of the backend stand-in: places and their local trees,
// events, provider categories, providers with their services and products, field value trees. Seed kinds:
// categories, places, events, providers (with product_categories, staff_ids), services, fields, products.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Catalog {
    private Catalog() {
    }

    /** Plain members of a community record that its nested form (in a place, event or provider) carries. */
    private static final Set<String> COMMUNITY_VALUES = new HashSet<>(Arrays.asList(
            "id", "title", "need_moderation", "need_additional_field", "need_contained_in_geometry", "membersCount",
            "verified", "organization_id", "photo_id", "logo_id", "description", "is_admin", "closed", "tagline",
            "deleted", "memberStatus", "newsCount", "servicesCount", "productsCount"));
    private static final Set<String> COMMUNITY_OBJECTS = new HashSet<>(Arrays.asList("type", "address"));

    /** Places nearer than this to a point are offered for it by /place/get. */
    private static final double PLACE_SELECT_RADIUS = 300;

    static void register(StubServer server) {
        server.on("GET", "/place/nearest", Catalog::nearestPlaces);
        server.on("GET", "/place/get", Catalog::placesAtPoint);
        server.on("GET", "/place/{place_id}/providers", Catalog::placeProviders);
        server.on("GET", "/place/{place_id}/local", Catalog::localPlaces);
        server.on("GET", "/event/get", Catalog::nearestEvents);
        server.on("GET", "/event/{event_id}/providers", Catalog::eventProviders);
        server.on("GET", "/provider/categories", Catalog::categories);
        server.on("GET", "/provider-category/{category_id}", Catalog::category);
        server.on("GET", "/provider", Catalog::providers);
        server.on("GET", "/provider/{provider_id}/services", Catalog::serviceLevel);
        server.on("GET", "/provider/{provider_id}/product-categories", Catalog::productSections);
        server.on("GET", "/provider/{provider_id}/products", Catalog::products);
        server.on("GET", "/provider/{provider_id}/", Catalog::provider);
        server.on("GET", "/product/{productId}", Catalog::product);
        server.on("POST", "/product/{productId}/selling", call -> selling(call, false));
        server.on("POST", "/product/{productId}/stop-selling", call -> selling(call, true));
        server.on("GET", "/service/BASKET", Catalog::basket);
        server.on("GET", "/service/{service_id}", Catalog::service);
        server.on("GET", "/field/{field_id}", Catalog::fieldLevel);
    }

    // ---- places and events

    private static Reply nearestPlaces(Call call) {
        double[] from = at(call);
        List<JsonObject> places = new ArrayList<>();
        for (JsonObject record : byDistance(call.store.all("places"), from, Catalog::placePoint)) {
            places.add(place(call, record, from));
        }
        return Reply.page(call, places);
    }

    /** The places at a point (its house and those next to it), nearest first: where a local address is picked. */
    private static Reply placesAtPoint(Call call) {
        double[] from = at(call);
        if (from == null) return Reply.invalid("No position", "latitude", "Required", "longitude", "Required");
        List<JsonObject> places = new ArrayList<>();
        for (JsonObject record : byDistance(call.store.all("places"), from, Catalog::placePoint)) {
            JsonObject place = place(call, record, from);
            if (place.has("distance") && place.get("distance").getAsDouble() <= PLACE_SELECT_RADIUS) places.add(place);
        }
        return Reply.page(call, places);
    }

    /** Providers that serve the place: their delivery zone takes in the place, or they stand inside it. */
    private static Reply placeProviders(Call call) {
        JsonObject place = call.store.find("places", call.var("place_id"));
        if (place == null) return Reply.error(404, "Place not found");
        double[] point = placePoint(place);
        List<JsonObject> found = call.store.all("providers", provider -> {
            double[] address = CatalogGeometry.point(provider.get("address"));
            return point != null && CatalogGeometry.contains(provider.get("geometry_delivery"), point[0], point[1])
                    || address != null && CatalogGeometry.contains(place.get("geometry"), address[0], address[1]);
        });
        List<JsonObject> providers = new ArrayList<>();
        for (JsonObject record : byDistance(found, point, Catalog::providerPoint)) {
            providers.add(provider(call, record, point, true));
        }
        return Reply.page(call, providers);
    }

    /** One level of a place's local tree: the place's top levels, or the children of a level of it. */
    private static Reply localPlaces(Call call) {
        String id = call.var("place_id");
        JsonObject place = call.store.find("places", id);
        JsonArray levels = null;
        if (place != null) {
            levels = place.has("local") ? place.getAsJsonArray("local") : new JsonArray();
        } else {
            for (JsonObject record : call.store.all("places")) {
                JsonObject level = findLevel(record.getAsJsonArray("local"), id);
                if (level != null) {
                    levels = level.has("children") ? level.getAsJsonArray("children") : new JsonArray();
                    break;
                }
            }
        }
        if (levels == null) return Reply.error(404, "Place not found");
        return Reply.page(call, treeLevels(levels));
    }

    private static Reply nearestEvents(Call call) {
        double[] from = at(call);
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject record : byDistance(call.store.all("events"), from, Catalog::eventPoint)) {
            events.add(event(call, record, from));
        }
        return Reply.page(call, events);
    }

    /** The partner providers of an event. */
    private static Reply eventProviders(Call call) {
        JsonObject event = call.store.find("events", call.var("event_id"));
        if (event == null) return Reply.error(404, "Event not found");
        double[] from = at(call);
        List<JsonObject> providers = new ArrayList<>();
        for (String id : strings(event.get("provider_ids"))) {
            JsonObject provider = call.store.find("providers", id);
            if (provider != null) providers.add(provider(call, provider, from, false));
        }
        return Reply.page(call, providers);
    }

    // ---- provider categories and providers

    private static Reply categories(Call call) {
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject record : call.store.all("categories")) categories.add(category(record));
        return Reply.page(call, categories);
    }

    /** One category; "current" is the category this app is preferably about. */
    private static Reply category(Call call) {
        String id = call.var("category_id");
        JsonObject category = "current".equals(id)
                ? first(call.store.all("categories", record -> flag(record, "preferred")))
                : call.store.find("categories", id);
        if (category == null) return Reply.error(404, "Category not found");
        return Reply.ok(category(category));
    }

    /** Providers of a category, filtered by delivery, pre-order, tag, text and box; nearest first. */
    private static Reply providers(Call call) {
        String categoryId = call.query("category_id");
        boolean withDelivery = "true".equals(call.query("with_delivery"));
        boolean withPreorder = "true".equals(call.query("with_preorder"));
        String tagId = call.query("tag_id");
        String q = call.query("q") == null ? "" : call.query("q").trim().toLowerCase();
        double[] box = CatalogGeometry.box(call.query("box"));
        List<JsonObject> found = call.store.all("providers", provider ->
                (empty(categoryId) || categoryId.equals(Store.string(provider, "category_id")))
                        && (!withDelivery || flag(provider, "with_delivery"))
                        && (!withPreorder || flag(provider, "with_preorder"))
                        && (empty(tagId) || strings(provider.get("tag_ids")).contains(tagId))
                        && (q.isEmpty() || matches(provider, q))
                        && (box == null || CatalogGeometry.inBox(box, providerPoint(provider))));
        double[] from = at(call);
        if (from == null && box != null) from = new double[]{(box[0] + box[2]) / 2, (box[1] + box[3]) / 2};
        List<JsonObject> providers = new ArrayList<>();
        for (JsonObject record : byDistance(found, from, Catalog::providerPoint)) {
            providers.add(provider(call, record, from, true));
        }
        return Reply.page(call, providers);
    }

    private static boolean matches(JsonObject provider, String q) {
        String title = Store.string(provider, "title");
        JsonElement type = provider.get("providerType");
        String typeTitle = type != null && type.isJsonObject() ? Store.string(type.getAsJsonObject(), "title") : null;
        return title != null && title.toLowerCase().contains(q) || typeTitle != null && typeTitle.toLowerCase().contains(q);
    }

    /** One provider with its offer, delivery zone, community and popular services. */
    private static Reply provider(Call call) {
        JsonObject provider = call.store.find("providers", call.var("provider_id"));
        if (provider == null) return Reply.error(404, "Provider not found");
        return Reply.ok(provider(call, provider, at(call), true));
    }

    // ---- services

    /** One level of a provider's service tree: the services and groups whose parent is category_id (none: the top). */
    private static Reply serviceLevel(Call call) {
        String providerId = call.var("provider_id");
        JsonObject provider = call.store.find("providers", providerId);
        if (provider == null) return Reply.error(404, "Provider not found");
        String parentId = empty(call.query("category_id")) ? null : call.query("category_id");
        List<JsonObject> levels = new ArrayList<>();
        for (JsonObject record : call.store.all("services", service -> providerId.equals(Store.string(service, "provider_id"))
                && !isBasket(service)
                && (parentId == null ? Store.string(service, "parent_id") == null : parentId.equals(Store.string(service, "parent_id"))))) {
            levels.add(service(call, record, false));
        }
        return Reply.page(call, levels);
    }

    private static Reply service(Call call) {
        JsonObject service = call.store.find("services", call.var("service_id"));
        if (service == null) return Reply.error(404, "Service not found");
        return Reply.ok(service(call, service, true));
    }

    /** The basket service of a provider: the order of its goods. */
    private static Reply basket(Call call) {
        String providerId = call.query("provider_id");
        JsonObject basket = first(call.store.all("services", service ->
                isBasket(service) && providerId != null && providerId.equals(Store.string(service, "provider_id"))));
        if (basket == null) return Reply.error(404, "The provider takes no orders of goods");
        return Reply.ok(service(call, basket, true));
    }

    private static boolean isBasket(JsonObject service) {
        return "BASKET".equals(Store.string(service, "code"));
    }

    // ---- products

    private static Reply productSections(Call call) {
        JsonObject provider = call.store.find("providers", call.var("provider_id"));
        if (provider == null) return Reply.error(404, "Provider not found");
        List<JsonObject> sections = new ArrayList<>();
        if (provider.has("product_categories")) {
            for (JsonElement section : provider.getAsJsonArray("product_categories")) sections.add(section.getAsJsonObject().deepCopy());
        }
        return Reply.page(call, sections);
    }

    /** All products of a provider, stopped ones too (the list marks them). */
    private static Reply products(Call call) {
        String providerId = call.var("provider_id");
        JsonObject provider = call.store.find("providers", providerId);
        if (provider == null) return Reply.error(404, "Provider not found");
        JsonArray items = new JsonArray();
        for (JsonObject record : call.store.all("products", product -> providerId.equals(Store.string(product, "provider_id")))) {
            JsonObject product = product(provider, record);
            product.addProperty("partsCount", product.getAsJsonArray("parts").size());
            product.remove("parts");
            items.add(product);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return Reply.ok(result);
    }

    /** One product with its parts (accessories). */
    private static Reply product(Call call) {
        JsonObject product = call.store.find("products", call.var("productId"));
        if (product == null) return Reply.error(404, "Product not found");
        return Reply.ok(product(call.store.find("providers", Store.string(product, "provider_id")), product));
    }

    /** The provider's staff stop or resume selling one of its products. */
    private static Reply selling(Call call, boolean stop) {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        JsonObject product = call.store.find("products", call.var("productId"));
        if (product == null) return Reply.error(404, "Product not found");
        JsonObject provider = call.store.find("providers", Store.string(product, "provider_id"));
        if (provider == null || !strings(provider.get("staff_ids")).contains(Store.string(me, "id"))) {
            return Reply.error(403, "Only the provider's staff may do this");
        }
        synchronized (call.store) {
            product.addProperty("stopped", stop);
        }
        return Reply.ok(new JsonPrimitive(true));
    }

    // ---- field value trees

    /** One level of a field's value tree (children of parent_id, or the top), for an owner whose form has the field. */
    private static Reply fieldLevel(Call call) {
        String fieldId = call.var("field_id");
        JsonObject field = call.store.find("fields", fieldId);
        if (field == null || !ownerHasField(call.store, call.query("owner_id"), fieldId)) {
            return Reply.error(404, "Field not found");
        }
        JsonArray tree = field.has("tree") ? field.getAsJsonArray("tree") : new JsonArray();
        String parentId = call.query("parent_id");
        JsonArray levels = tree;
        if (!empty(parentId)) {
            JsonObject parent = findLevel(tree, parentId);
            if (parent == null) return Reply.error(404, "Level not found");
            levels = parent.has("children") ? parent.getAsJsonArray("children") : new JsonArray();
        }
        return Reply.page(call, treeLevels(levels));
    }

    /** The owner of a form (a service, or a community for its joining form) lists the field among its fields. */
    private static boolean ownerHasField(Store store, String ownerId, String fieldId) {
        for (String kind : new String[]{"services", "communities"}) {
            JsonObject owner = store.find(kind, ownerId);
            if (owner == null || !owner.has("fields") || !owner.get("fields").isJsonArray()) continue;
            for (JsonElement field : owner.getAsJsonArray("fields")) {
                if (field.isJsonObject() && fieldId.equals(Store.string(field.getAsJsonObject(), "id"))) return true;
            }
        }
        return false;
    }

    // ---- answers built from records

    static JsonObject category(JsonObject record) {
        JsonObject category = record.deepCopy();
        category.remove("preferred");
        return category;
    }

    static JsonObject place(Call call, JsonObject record, double[] from) {
        JsonObject place = record.deepCopy();
        place.remove("local");
        place.remove("community_id");
        place.add("community", community(call, Store.string(record, "community_id"), Store.string(record, "title"), "PLACE"));
        double[] point = placePoint(record);
        if (from != null && point != null) {
            double distance = CatalogGeometry.contains(record.get("geometry"), from[0], from[1]) ? 0
                    : CatalogGeometry.distance(from[0], from[1], point[0], point[1]);
            place.addProperty("distance", Math.round(distance));
        }
        return place;
    }

    static JsonObject event(Call call, JsonObject record, double[] from) {
        JsonObject event = record.deepCopy();
        event.remove("community_id");
        event.remove("provider_ids");
        event.remove("partner_id");
        event.addProperty("providersCount", strings(record.get("provider_ids")).size());
        double[] point = eventPoint(record);
        if (from != null && point != null) event.addProperty("distance", Math.round(CatalogGeometry.distance(from[0], from[1], point[0], point[1])));
        JsonObject community = community(call, Store.string(record, "community_id"), Store.string(record, "title"), "EVENT");
        JsonObject partner = call.store.find("providers", Store.string(record, "partner_id"));
        if (partner != null) {
            // the app reads the partner as an Organization whose provider community is communityProvider
            JsonObject organization = provider(call, partner, null, false);
            organization.add("communityProvider", organization.get("community").deepCopy());
            event.add("partner", organization);
        }
        community.add("event", event.deepCopy());
        event.add("community", community);
        return event;
    }

    /** A provider as the app reads it; [from] adds the distance, [withServices] its popular services. */
    static JsonObject provider(Call call, JsonObject record, double[] from, boolean withServices) {
        JsonObject provider = record.deepCopy();
        for (String internal : new String[]{"community_id", "category_id", "tag_ids", "staff_ids", "product_categories"}) {
            provider.remove(internal);
        }
        JsonObject community = community(call, Store.string(record, "community_id"), Store.string(record, "title"), "PROVIDER");
        String id = Store.string(record, "id");
        List<JsonObject> offered = call.store.all("services", service -> id.equals(Store.string(service, "provider_id"))
                && !flag(service, "is_group") && !isBasket(service));
        provider.addProperty("servicesCount", offered.size());
        if (withServices) {
            JsonArray services = new JsonArray();
            for (JsonObject service : offered) services.add(service(call, service, false));
            community.add("services", services);
            provider.add("services", services.deepCopy());
        }
        provider.add("community", community);
        JsonObject category = call.store.find("categories", Store.string(record, "category_id"));
        if (category != null) provider.add("providerCategory", category(category));
        double[] point = providerPoint(record);
        if (from != null && point != null) provider.addProperty("distance", Math.round(CatalogGeometry.distance(from[0], from[1], point[0], point[1])));
        return provider;
    }

    /** A service level as the app reads it, priced in its provider's currency; [withOrganization] adds the provider. */
    static JsonObject service(Call call, JsonObject record, boolean withOrganization) {
        JsonObject service = record.deepCopy();
        service.remove("provider_id");
        service.remove("parent_id");
        JsonObject provider = call.store.find("providers", Store.string(record, "provider_id"));
        String currency = currencyShort(provider);
        if (currency != null && !service.has("currency_short")) service.addProperty("currency_short", currency);
        if (withOrganization && provider != null) service.add("organization", provider(call, provider, null, false));
        return service;
    }

    static JsonObject product(JsonObject provider, JsonObject record) {
        JsonObject product = record.deepCopy();
        product.remove("provider_id");
        String currency = currencyShort(provider);
        if (currency != null) product.addProperty("currency_short", currency);
        if (!product.has("parts")) product.add("parts", new JsonArray());
        for (JsonElement part : product.getAsJsonArray("parts")) {
            if (currency != null) part.getAsJsonObject().addProperty("currency_short", currency);
        }
        return product;
    }

    /** The nested form of a community: its plain members from the communities kind, with a type. */
    static JsonObject community(Call call, String id, String title, String typeCode) {
        JsonObject record = call.store.find("communities", id);
        JsonObject community = new JsonObject();
        if (record != null) {
            for (String name : record.keySet()) {
                JsonElement value = record.get(name);
                if (COMMUNITY_VALUES.contains(name) && value.isJsonPrimitive()
                        || COMMUNITY_OBJECTS.contains(name) && value.isJsonObject()) {
                    community.add(name, value.deepCopy());
                }
            }
        }
        community.addProperty("id", id);
        if (!community.has("title")) community.addProperty("title", title);
        JsonElement type = record == null ? null : record.get("type");
        if (!community.has("type")) {
            JsonObject typeObject = new JsonObject();
            typeObject.addProperty("code", type != null && type.isJsonPrimitive() ? type.getAsString() : typeCode);
            community.add("type", typeObject);
        }
        // the caller's membership and the count of confirmed members, from the memberships kind
        String me = Store.string(call.me(), "id");
        List<JsonObject> members = call.store.all("memberships", membership -> id != null && id.equals(Store.string(membership, "community_id")));
        int confirmed = 0;
        for (JsonObject membership : members) {
            if ("CONFIRMED".equals(Store.string(membership, "status"))) confirmed++;
            if (me != null && me.equals(Store.string(membership, "user_id"))) {
                if (!community.has("memberStatus")) community.addProperty("memberStatus", Store.string(membership, "status"));
                if (!community.has("is_admin")) community.addProperty("is_admin", flag(membership, "is_admin"));
            }
        }
        if (!community.has("membersCount")) community.addProperty("membersCount", confirmed);
        return community;
    }

    private static String currencyShort(JsonObject provider) {
        JsonElement currency = provider == null ? null : provider.get("currency");
        return currency != null && currency.isJsonObject() ? Store.string(currency.getAsJsonObject(), "short_title") : null;
    }

    // ---- trees

    private static JsonObject findLevel(JsonArray levels, String id) {
        if (levels == null) return null;
        for (JsonElement element : levels) {
            JsonObject level = element.getAsJsonObject();
            if (id.equals(Store.string(level, "id"))) return level;
            JsonObject found = findLevel(level.has("children") ? level.getAsJsonArray("children") : null, id);
            if (found != null) return found;
        }
        return null;
    }

    /** Tree levels as both tree kinds read them: is_group, and hasChildren for place trees. */
    private static List<JsonObject> treeLevels(JsonArray levels) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : levels) {
            JsonObject level = element.getAsJsonObject().deepCopy();
            JsonArray children = level.has("children") ? level.getAsJsonArray("children") : new JsonArray();
            level.remove("children");
            level.addProperty("hasChildren", children.size() > 0);
            if (!level.has("is_group")) level.addProperty("is_group", children.size() > 0);
            out.add(level);
        }
        return out;
    }

    // ---- positions

    /** The position a call is about: its latitude/longitude query, else the device position of its headers. */
    static double[] at(Call call) {
        try {
            String latitude = call.query("latitude");
            String longitude = call.query("longitude");
            if (!empty(latitude) && !empty(longitude)) return new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
            return call.position();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private interface Locator {
        double[] point(JsonObject record);
    }

    /** [records] nearest to [from] first (unplaced ones last); in store order without a position. */
    private static List<JsonObject> byDistance(List<JsonObject> records, double[] from, Locator locator) {
        List<JsonObject> sorted = new ArrayList<>(records);
        if (from == null) return sorted;
        sorted.sort(Comparator.comparingDouble(record -> {
            double[] point = locator.point(record);
            return point == null ? Double.MAX_VALUE : CatalogGeometry.distance(from[0], from[1], point[0], point[1]);
        }));
        return sorted;
    }

    private static double[] placePoint(JsonObject place) {
        double[] point = CatalogGeometry.point(place.get("address"));
        return point != null ? point : CatalogGeometry.centre(place.get("geometry"));
    }

    private static double[] eventPoint(JsonObject event) {
        return CatalogGeometry.centre(event.get("geometry"));
    }

    private static double[] providerPoint(JsonObject provider) {
        return CatalogGeometry.point(provider.get("address"));
    }

    // ---- small helpers

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static boolean flag(JsonObject record, String name) {
        JsonElement value = record.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) for (JsonElement element : array.getAsJsonArray()) out.add(element.getAsString());
        return out;
    }

    private static JsonObject first(List<JsonObject> records) {
        return records.isEmpty() ? null : records.get(0);
    }
}
