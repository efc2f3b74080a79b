// Part of the stub server (see StubServer): orders and tasks. A customer orders a service (or a provider's
// basket) with the values of its fields; the provider's staff take the order as a task and move it through its
// statuses by actions; both sides rate a done order. Payment and saved cards are in OrdersAndPaymentsGateway.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class OrdersAndPayments {
    private OrdersAndPayments() {
    }

    static final String NEW = "NEW";
    static final String ACCEPTED = "ACCEPTED";
    static final String REJECTED = "REJECTED";
    static final String DONE = "DONE";

    private static final Map<String, String> STATUS_TITLES = new HashMap<>();

    static {
        STATUS_TITLES.put(NEW, "New");
        STATUS_TITLES.put(ACCEPTED, "Accepted");
        STATUS_TITLES.put(REJECTED, "Rejected");
        STATUS_TITLES.put(DONE, "Done");
    }

    /** The payment gateway's stand-in accepts payments only after a test's own call of this (each server starts declining). */
    public static void acceptPayments(boolean accept) {
        OrdersAndPaymentsGateway.accept = accept;
    }

    /** The payment gateway's stand-in asks for the bank's 3-D Secure check before a payment (each server starts not asking). */
    public static void askThreeDs(boolean ask) {
        OrdersAndPaymentsGateway.askThreeDs = ask;
    }

    static void register(StubServer server) {
        acceptPayments(false);
        askThreeDs(false);
        server.on("POST", "/service/{service_id}/order", OrdersAndPayments::create);
        server.on("GET", "/order/my", call -> list(call, false));
        server.on("GET", "/task/my", call -> list(call, true));
        OrdersAndPaymentsGateway.register(server);
        server.on("GET", "/order/{order_id}", OrdersAndPayments::details);
        server.on("POST", "/order/{order_id}/rate", OrdersAndPayments::rate);
        server.on("POST", "/order/{order_id}/action/{action_code}", OrdersAndPayments::action);
    }

    /** Success with no payload: the envelope alone (the app's Retrofit reads an empty 200 body as a broken answer). */
    static Reply done() {
        return Reply.ok(JsonNull.INSTANCE);
    }

    // ---- records ----

    /** The provider that gives [service]. */
    static JsonObject providerOf(Store store, JsonObject service) {
        return service == null ? null : store.find("providers", Store.string(service, "provider_id"));
    }

    /** The fields of [service] (Field records). */
    static List<JsonObject> fieldsOf(JsonObject service) {
        List<JsonObject> fields = new ArrayList<>();
        JsonElement list = service == null ? null : service.get("fields");
        if (list == null || !list.isJsonArray()) return fields;
        for (JsonElement field : list.getAsJsonArray()) fields.add(field.getAsJsonObject());
        return fields;
    }

    /** Whether [userId] is on the staff of [provider] (its staff_ids). */
    static boolean worksFor(String userId, JsonObject provider) {
        if (userId == null || provider == null || !provider.has("staff_ids")) return false;
        for (JsonElement member : provider.getAsJsonArray("staff_ids")) {
            if (userId.equals(member.getAsString())) return true;
        }
        return false;
    }

    static JsonObject service(Store store, JsonObject order) {
        return store.find("services", Store.string(order, "service_id"));
    }

    static JsonObject provider(Store store, JsonObject order) {
        JsonObject provider = store.find("providers", Store.string(order, "provider_id"));
        return provider != null ? provider : providerOf(store, service(store, order));
    }

    static boolean isCustomer(JsonObject order, JsonObject user) {
        return user != null && Store.string(user, "id").equals(Store.string(order, "customer_user_id"));
    }

    static boolean isExecutor(Store store, JsonObject order, JsonObject user) {
        return user != null && worksFor(Store.string(user, "id"), provider(store, order));
    }

    /** The order [call] names, if the signed-in user is its customer or works for its provider; else null. */
    static JsonObject visibleOrder(Call call, JsonObject me) {
        JsonObject order = call.store.find("orders", call.var("order_id"));
        if (order == null || !(isCustomer(order, me) || isExecutor(call.store, order, me))) return null;
        return order;
    }

    private static double number(JsonObject object, String name, double fallback) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull()) return fallback;
        try {
            return value.getAsDouble();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean flag(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) return false;
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        String text = primitive.getAsString();
        return text.equals("1") || text.equalsIgnoreCase("true");
    }

    private static boolean blank(JsonElement value) {
        if (value == null || value.isJsonNull()) return true;
        if (value.isJsonPrimitive()) return value.getAsString().trim().isEmpty();
        if (value.isJsonArray()) return value.getAsJsonArray().size() == 0;
        return value.getAsJsonObject().size() == 0;
    }

    private static String type(JsonObject field) {
        String type = Store.string(field, "type");
        return type == null ? "STRING" : type;
    }

    /** A field with a context counts only when the order's delivery is as its context.delivery says. */
    private static boolean applies(JsonObject field, boolean delivery) {
        JsonElement context = field.get("context");
        return context == null || !context.isJsonObject() || flag(context.getAsJsonObject(), "delivery") == delivery;
    }

    private static String basketFieldId(List<JsonObject> fields) {
        for (JsonObject field : fields) if ("BASKET".equals(type(field))) return Store.string(field, "id");
        return null;
    }

    // ---- sums ----

    /** The part (accessory) [id] of [product], or null. */
    private static JsonObject partOf(JsonObject product, String id) {
        JsonElement parts = product == null ? null : product.get("parts");
        if (parts == null || !parts.isJsonArray()) return null;
        for (JsonElement part : parts.getAsJsonArray()) {
            if (part.getAsJsonObject().has("id") && Store.string(part.getAsJsonObject(), "id").equals(id)) return part.getAsJsonObject();
        }
        return null;
    }

    /** Sum, and old sum when promo prices made it lower, of [positions] (the basket): promo for the first of each product. */
    private static double[] basketSums(Store store, JsonArray positions) {
        double sum = 0;
        double regular = 0;
        Set<String> promoUsed = new HashSet<>();
        for (JsonElement element : positions) {
            if (!element.isJsonObject()) continue;
            JsonObject position = element.getAsJsonObject();
            String productId = Store.string(position, "id");
            JsonObject product = store.find("products", productId);
            double price;
            double full;
            if (product != null) {
                full = number(product, "price", 0);
                price = full;
                if (product.has("price_promo") && !product.get("price_promo").isJsonNull() && promoUsed.add(productId)) {
                    price = number(product, "price_promo", full);
                }
                position.addProperty("price", price);
            } else {
                price = number(position, "price", 0);
                full = price;
            }
            double parts = 0;
            JsonElement partList = position.get("parts");
            if (partList != null && partList.isJsonArray()) {
                for (JsonElement partElement : partList.getAsJsonArray()) {
                    JsonObject part = partElement.getAsJsonObject();
                    JsonObject stored = partOf(product, Store.string(part, "id"));
                    double partPrice = stored != null ? number(stored, "price", 0) : number(part, "price", 0);
                    if (stored != null) {
                        part.addProperty("price", partPrice);
                        part.addProperty("title", Store.string(stored, "title"));
                    }
                    parts += partPrice;
                }
            }
            sum += price + parts;
            regular += full + parts;
        }
        return new double[]{sum, regular};
    }

    /** Sets the order's sums from its service's price or its basket, with the old sum when promo prices made it lower. */
    private static void computeSums(Store store, JsonObject order, JsonObject service, List<JsonObject> fields) {
        double sum;
        double regular;
        String basketId = basketFieldId(fields);
        JsonObject values = order.getAsJsonObject("fields");
        if (basketId != null) {
            JsonElement positions = values.get(basketId);
            double[] sums = basketSums(store, positions != null && positions.isJsonArray() ? positions.getAsJsonArray() : new JsonArray());
            sum = sums[0];
            regular = sums[1];
        } else {
            regular = number(service, "price", 0);
            sum = number(service, "price_promo", regular);
        }
        order.addProperty("sum", sum);
        order.addProperty("sum_total", sum);
        if (regular > sum) order.addProperty("sum_old", regular);
        else order.remove("sum_old");
    }

    // ---- values ----

    /**
     * The value as stored for a field of [type]: an address becomes the Address JSON text the app reads. The app
     * sends a picked address as its geocoder object and a prefilled one as that Address JSON text.
     */
    private static JsonElement storedValue(String type, JsonElement value) {
        if ("ADDRESS".equals(type)) {
            JsonObject geo = value.isJsonObject() ? value.getAsJsonObject()
                    : com.google.gson.JsonParser.parseString(value.getAsString()).getAsJsonObject();
            JsonObject address = new JsonObject();
            String title = Store.string(geo, "title");
            if (title == null) {
                title = Store.string(geo, "text");
                String description = Store.string(geo, "description");
                if (description != null && !description.isEmpty()) title = title + ", " + description;
            }
            address.addProperty("title", title);
            address.add("geometry", JsonNull.INSTANCE);
            address.addProperty("latitude", number(geo, "latitude", 0));
            address.addProperty("longitude", number(geo, "longitude", 0));
            return new JsonPrimitive(Reply.GSON.toJson(address));
        }
        return value;
    }

    /** The title of the level [id] in a value tree of the fields kind (levels with children), or null. */
    private static String levelTitle(JsonElement levels, String id) {
        if (levels == null || !levels.isJsonArray()) return null;
        for (JsonElement element : levels.getAsJsonArray()) {
            JsonObject level = element.getAsJsonObject();
            if (id.equals(Store.string(level, "id"))) return Store.string(level, "title");
            String title = levelTitle(level.get("children"), id);
            if (title != null) return title;
        }
        return null;
    }

    /** The text the app shows for a stored value of [field]. */
    private static String formatted(Store store, JsonObject field, JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        switch (type(field)) {
            case "LIST":
            case "PLACE":
                if (value.isJsonPrimitive()) {
                    JsonObject tree = store.find("fields", Store.string(field, "id"));
                    String title = tree == null ? null : levelTitle(tree.get("tree"), value.getAsString());
                    if (title != null) return title;
                }
                break;
            case "BOOLEAN":
                return flag(wrap(value), "v") ? "Yes" : "No";
            case "ADDRESS":
                return Store.string(com.google.gson.JsonParser.parseString(value.getAsString()).getAsJsonObject(), "title");
            case "BASKET":
                return null;
            default:
                break;
        }
        if (value.isJsonPrimitive()) return value.getAsString();
        if (value.isJsonObject()) {
            for (String name : Arrays.asList("title", "text", "name")) {
                String text = Store.string(value.getAsJsonObject(), name);
                if (text != null) return text;
            }
        }
        if (value.isJsonArray()) {
            List<String> texts = new ArrayList<>();
            for (JsonElement item : value.getAsJsonArray()) texts.add(formatted(store, field, item));
            return String.join(", ", texts);
        }
        return value.toString();
    }

    private static JsonObject wrap(JsonElement value) {
        JsonObject object = new JsonObject();
        object.add("v", value);
        return object;
    }

    /**
     * Takes the values of [fields] from [body] into [values]; answers the field errors of required ones left
     * empty (none: an empty list).
     */
    private static List<String> takeValues(List<JsonObject> fields, JsonObject body, JsonObject values, boolean delivery) {
        List<String> errors = new ArrayList<>();
        for (JsonObject field : fields) {
            String id = Store.string(field, "id");
            if (!applies(field, delivery)) continue;
            JsonElement value = body.get(id);
            if (blank(value)) {
                if (flag(field, "required")) {
                    errors.add(id);
                    errors.add(Store.string(field, "title") + " cannot be blank.");
                }
                continue;
            }
            values.add(id, storedValue(type(field), value));
        }
        return errors;
    }

    // ---- answers ----

    /** [user] as the Profile the other side of an order sees: name, photo, phone and messenger. */
    static JsonObject person(Store store, String userId) {
        JsonObject user = store.find("users", userId);
        if (user == null) return null;
        JsonObject person = new JsonObject();
        for (String name : Arrays.asList("id", "first_name", "last_name", "photo_id", "whatsapp", "is_staff")) {
            if (user.has(name)) person.add(name, user.get(name).deepCopy());
        }
        if (user.has("phone")) person.add("phone_number", user.get("phone").deepCopy());
        return person;
    }

    static String time(Call call, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String zone = call.header("X-Dorsatix-Timezone");
        format.setTimeZone(TimeZone.getTimeZone(zone == null ? "UTC" : zone));
        return format.format(new Date(seconds * 1000));
    }

    private static JsonObject status(String code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("title", STATUS_TITLES.get(code));
        return status;
    }

    private static JsonObject action(String code, String label, JsonArray fields) {
        JsonObject action = new JsonObject();
        action.addProperty("code", code);
        action.addProperty("label", label);
        if (fields != null) action.add("fields", fields);
        return action;
    }

    private static JsonObject field(String id, String type, String title, int sort, boolean required) {
        JsonObject field = new JsonObject();
        field.addProperty("id", id);
        field.addProperty("type", type);
        field.addProperty("title", title);
        field.addProperty("sort", sort);
        field.addProperty("required", required);
        return field;
    }

    /** The actions [viewer] may take on [order] now: the customer's when it is theirs, else the provider staff's. */
    static JsonArray actions(Store store, JsonObject order, JsonObject viewer) {
        JsonArray actions = new JsonArray();
        String status = Store.string(order, "status");
        boolean open = NEW.equals(status) || ACCEPTED.equals(status);
        boolean paid = flag(order, "payed");
        JsonObject provider = provider(store, order);
        if (isCustomer(order, viewer)) {
            if (open && !paid && number(order, "sum", 0) > 0 && provider != null) {
                actions.add(action("pay", "Pay", null));
            }
            if (NEW.equals(status) && !paid) actions.add(action("cancel", "Cancel order", null));
        } else if (isExecutor(store, order, viewer)) {
            if (NEW.equals(status)) {
                actions.add(action("accept", "Accept", null));
                JsonArray reason = new JsonArray();
                reason.add(field("comment", "TEXT", "Reason", 1, true));
                actions.add(action("reject", "Reject", reason));
            }
            List<JsonObject> fields = fieldsOf(service(store, order));
            String basketId = basketFieldId(fields);
            if (open && !paid && basketId != null) {
                JsonArray basket = new JsonArray();
                for (JsonObject field : fields) {
                    if (basketId.equals(Store.string(field, "id"))) basket.add(Store.copy(field));
                }
                actions.add(action("actionEditBasket", "Edit basket", basket));
            }
            if (ACCEPTED.equals(status)) actions.add(action("done", "Complete", null));
        }
        return actions;
    }

    private static JsonObject review(Store store, JsonObject order, String name) {
        JsonElement review = order.get(name);
        if (review == null || !review.isJsonObject()) return null;
        JsonObject answer = new JsonObject();
        answer.add("rate", review.getAsJsonObject().get("rate"));
        answer.add("comment", review.getAsJsonObject().get("comment"));
        answer.add("author", person(store, Store.string(review.getAsJsonObject(), "author_id")));
        return answer;
    }

    private static String money(double sum, JsonObject provider) {
        JsonElement currency = provider == null ? null : provider.get("currency");
        String shortTitle = currency != null && currency.isJsonObject() ? Store.string(currency.getAsJsonObject(), "short_title") : null;
        return Math.round(sum) + (shortTitle == null ? "" : " " + shortTitle);
    }

    /** [order] as the app's Order, seen by [viewer]. */
    static JsonObject view(Call call, JsonObject order, JsonObject viewer) {
        Store store = call.store;
        synchronized (store) {
            JsonObject serviceRecord = service(store, order);
            JsonObject provider = provider(store, order);
            List<JsonObject> fields = fieldsOf(serviceRecord);
            JsonObject values = order.getAsJsonObject("fields");
            JsonObject answer = new JsonObject();
            String title = Store.string(serviceRecord, "title");
            answer.addProperty("id", Store.string(order, "id"));
            answer.addProperty("title", title);
            answer.addProperty("description", Store.string(serviceRecord, "description"));
            JsonObject service = serviceRecord == null ? null : Catalog.service(call, serviceRecord, true);
            JsonObject executor = provider == null ? null : Catalog.provider(call, provider, null, false);
            if (executor != null) {
                executor.add("contractServiceAgreement", OrdersAndPaymentsGateway.agreement(provider));
                if (service != null) service.add("organization", executor.deepCopy());
            }
            answer.add("service", service);
            long created = order.get("created_at").getAsLong();
            answer.addProperty("created_at", created);
            if (order.has("deadline_at")) answer.addProperty("deadline", time(call, order.get("deadline_at").getAsLong()));
            answer.addProperty("code", Store.string(order, "code"));
            answer.add("executor", executor);
            answer.add("executorUser", person(store, Store.string(order, "executor_user_id")));
            answer.add("customerUser", person(store, Store.string(order, "customer_user_id")));
            JsonArray fieldsData = new JsonArray();
            JsonArray attributes = new JsonArray();
            for (JsonObject field : fields) {
                JsonObject data = Store.copy(field);
                JsonElement value = values.get(Store.string(field, "id"));
                data.add("value", value == null ? JsonNull.INSTANCE : value.deepCopy());
                String text = formatted(store, field, value);
                if (text != null) {
                    data.addProperty("value_formatted", text);
                    JsonObject attribute = new JsonObject();
                    attribute.addProperty("title", Store.string(field, "title"));
                    attribute.addProperty("value", text);
                    attributes.add(attribute);
                }
                fieldsData.add(data);
            }
            answer.add("fieldsData", fieldsData);
            String statusCode = Store.string(order, "status");
            answer.add("status", status(statusCode));
            for (String name : Arrays.asList("sum_total", "sum", "sum_old", "sum_payed")) {
                if (order.has(name)) answer.add(name, order.get(name).deepCopy());
            }
            boolean paid = flag(order, "payed");
            answer.addProperty("payed", paid);
            answer.addProperty("test", flag(order, "test"));
            answer.addProperty("delivery", flag(order, "delivery"));
            JsonArray history = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("history")) {
                JsonObject step = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("start_at", time(call, step.get("at").getAsLong()));
                item.add("status", status(Store.string(step, "status")));
                item.add("comment", step.has("comment") ? step.get("comment").deepCopy() : JsonNull.INSTANCE);
                history.add(item);
            }
            answer.add("history", history);
            answer.add("receipts", new JsonArray());
            JsonObject state = new JsonObject();
            state.add("actions", actions(store, order, viewer));
            answer.add("state", state);
            answer.add("reviewCustomer", review(store, order, "review_customer"));
            answer.add("reviewExecutor", review(store, order, "review_executor"));
            JsonObject snippet = new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("title", title);
            JsonArray tags = new JsonArray();
            tags.add(STATUS_TITLES.get(statusCode));
            if (paid) tags.add("Paid");
            if (flag(order, "delivery")) tags.add("Delivery");
            data.add("tags", tags);
            data.addProperty("profile", true);
            data.addProperty("description", "<b>" + money(number(order, "sum_total", 0), provider) + "</b>");
            data.add("attributes", attributes);
            snippet.add("data", data);
            answer.add("snippet", snippet);
            answer.addProperty("deleted", false);
            return answer;
        }
    }

    private static void addHistory(JsonObject order, String status, String comment) {
        JsonObject step = new JsonObject();
        step.addProperty("status", status);
        step.addProperty("at", System.currentTimeMillis() / 1000);
        if (comment != null) step.addProperty("comment", comment);
        order.getAsJsonArray("history").add(step);
    }

    // ---- handlers ----

    private static Reply create(Call call) throws Exception {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        Store store = call.store;
        JsonObject service = store.find("services", call.var("service_id"));
        if (service == null) return Reply.error(404, "Service not found");
        JsonObject body = call.json();
        JsonObject provider = providerOf(store, service);
        List<JsonObject> fields = fieldsOf(service);
        boolean delivery = flag(body, "delivery");
        JsonObject values = new JsonObject();
        List<String> errors = takeValues(fields, body, values, delivery);
        if (!errors.isEmpty()) return Reply.invalid("Data Validation Failed.", errors.toArray(new String[0]));
        JsonObject order = new JsonObject();
        synchronized (store) {
            String id = store.newId();
            order.addProperty("id", id);
            order.addProperty("code", "A-" + id);
            order.addProperty("service_id", Store.string(service, "id"));
            if (provider != null) order.addProperty("provider_id", Store.string(provider, "id"));
            order.addProperty("customer_user_id", Store.string(me, "id"));
            order.addProperty("status", NEW);
            long now = System.currentTimeMillis() / 1000;
            order.addProperty("created_at", now);
            if (service.has("lead_time") && !service.get("lead_time").isJsonNull()) {
                order.addProperty("deadline_at", now + service.get("lead_time").getAsLong() * 60);
            }
            order.add("fields", values);
            order.addProperty("delivery", delivery);
            computeSums(store, order, service, fields);
            order.addProperty("sum_payed", 0);
            order.addProperty("payed", false);
            order.addProperty("test", false);
            order.add("history", new JsonArray());
            addHistory(order, NEW, null);
            store.add("orders", order);
        }
        return Reply.ok(view(call, order, me));
    }

    private static Reply list(Call call, boolean tasks) {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        String statusQuery = call.query("status");
        Set<String> statuses = new HashSet<>();
        if (statusQuery != null && !statusQuery.isEmpty()) statuses.addAll(Arrays.asList(statusQuery.split(",")));
        Store store = call.store;
        List<JsonObject> orders = store.all("orders", order ->
                (tasks ? isExecutor(store, order, me) : isCustomer(order, me))
                        && (statuses.isEmpty() || statuses.contains(Store.string(order, "status"))));
        Collections.reverse(orders);
        orders.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : orders) items.add(view(call, order, me));
        return Reply.page(call, items);
    }

    private static Reply details(Call call) {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        JsonObject order = visibleOrder(call, me);
        if (order == null) return Reply.error(404, "Order not found");
        return Reply.ok(view(call, order, me));
    }

    private static Reply rate(Call call) throws Exception {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        Store store = call.store;
        JsonObject order = visibleOrder(call, me);
        if (order == null) return Reply.error(404, "Order not found");
        // the app rates on this one call from both sides: the customer rates the work, the provider's staff the customer
        boolean task = !isCustomer(order, me);
        if (!DONE.equals(Store.string(order, "status"))) return Reply.error(400, "Only a done order can be rated");
        JsonObject body = call.json();
        int rate = (int) number(body, "rate", 0);
        if (rate < 1 || rate > 5) return Reply.invalid("Data Validation Failed.", "rate", "Rate must be from 1 to 5.");
        JsonObject review = new JsonObject();
        review.addProperty("rate", rate);
        String comment = Store.string(body, "comment");
        review.addProperty("comment", comment == null ? "" : comment);
        review.addProperty("author_id", Store.string(me, "id"));
        synchronized (store) {
            order.add(task ? "review_executor" : "review_customer", review);
        }
        return done();
    }

    private static Reply action(Call call) throws Exception {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        Store store = call.store;
        JsonObject order = visibleOrder(call, me);
        if (order == null) return Reply.error(404, "Order not found");
        String code = call.var("action_code");
        JsonObject action = null;
        synchronized (store) {
            for (JsonElement element : actions(store, order, me)) {
                if (code.equals(Store.string(element.getAsJsonObject(), "code"))) action = element.getAsJsonObject();
            }
        }
        if (action == null) return Reply.error(400, "The action is not available for this order");
        JsonObject body = call.json();
        List<JsonObject> fields = new ArrayList<>();
        if (action.has("fields")) {
            for (JsonElement field : action.getAsJsonArray("fields")) fields.add(field.getAsJsonObject());
        }
        JsonObject values = new JsonObject();
        List<String> errors = takeValues(fields, body, values, flag(order, "delivery"));
        if (!errors.isEmpty()) return Reply.invalid("Data Validation Failed.", errors.toArray(new String[0]));
        synchronized (store) {
            switch (code) {
                case "accept":
                    order.addProperty("status", ACCEPTED);
                    order.addProperty("executor_user_id", Store.string(me, "id"));
                    addHistory(order, ACCEPTED, null);
                    break;
                case "reject":
                    order.addProperty("status", REJECTED);
                    addHistory(order, REJECTED, Store.string(values, "comment"));
                    break;
                case "cancel":
                    order.addProperty("status", REJECTED);
                    addHistory(order, REJECTED, "Cancelled by the customer");
                    break;
                case "done":
                    order.addProperty("status", DONE);
                    addHistory(order, DONE, null);
                    break;
                case "actionEditBasket":
                    for (Map.Entry<String, JsonElement> value : values.entrySet()) {
                        order.getAsJsonObject("fields").add(value.getKey(), value.getValue());
                    }
                    JsonObject service = service(store, order);
                    computeSums(store, order, service, fieldsOf(service));
                    addHistory(order, Store.string(order, "status"), "Basket changed");
                    break;
                default:
                    return Reply.error(400, "The action is not available for this order");
            }
        }
        return done();
    }
}
