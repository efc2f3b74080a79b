// Part of the stub server (see StubServer): paying orders and the user's saved cards. The card payment gateway
// (a billing service) has a stand-in here: it declines every payment unless a test has called
// OrdersAndPayments.acceptPayments(true), and when OrdersAndPayments.askThreeDs(true) was called it first sends the
// payer to the bank's 3-D Secure page, which this server also serves (/3ds/acs: a form that posts MD and PaRes back
// to the app's TermUrl); the app then sends md and pa_res to finish the payment.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class OrdersAndPaymentsGateway {
    private OrdersAndPaymentsGateway() {
    }

    static volatile boolean accept;
    static volatile boolean askThreeDs;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String TRANSACTIONS = "payment_transactions";

    static void register(StubServer server) {
        server.on("POST", "/order/{order_id}/action/pay", call -> pay(call, "pay"));
        server.on("POST", "/order/{order_id}/action/addCard", call -> pay(call, "addCard"));
        server.on("GET", "/payment-card", OrdersAndPaymentsGateway::cards);
        server.on("DELETE", "/payment-card/{card_id}/delete", OrdersAndPaymentsGateway::deleteCard);
        server.on("POST", "/3ds/acs", OrdersAndPaymentsGateway::acsPage);
    }

    /**
     * The provider's agreement with the gateway: every provider is a merchant of the gateway, with the public ids
     * the app makes card cryptograms for (its own, when its record has one).
     */
    static JsonObject agreement(JsonObject provider) {
        JsonElement own = provider.get("contractServiceAgreement");
        if (own != null && own.isJsonObject()) return own.getAsJsonObject().deepCopy();
        JsonObject agreement = new JsonObject();
        agreement.addProperty("cloudpayments_public_id", "pk_" + Store.string(provider, "id"));
        agreement.addProperty("cloudpayments_public_id_test", "pk_test_" + Store.string(provider, "id"));
        JsonObject settlement = new JsonObject();
        settlement.addProperty("title", "Payment by card");
        agreement.add("settlementMethod", settlement);
        return agreement;
    }

    private static String random() {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static boolean one(JsonObject body, String name) {
        String value = Store.string(body, name);
        return "1".equals(value) || "true".equals(value);
    }

    /** What the gateway reads from a card cryptogram: first six and last four digits and the expiry date. */
    private static JsonObject cardOf(String cryptogram) {
        JsonObject card = new JsonObject();
        try {
            String[] parts = new String(Base64.getDecoder().decode(cryptogram), StandardCharsets.UTF_8).split("@");
            if (parts.length == 4) {
                card.addProperty("first_six", parts[1]);
                card.addProperty("last_four", parts[2]);
                card.addProperty("exp_date", parts[3]);
            }
        } catch (IllegalArgumentException e) {
            // not a card cryptogram (a wallet token): nothing to read
        }
        return card;
    }

    private static String cardType(String firstSix) {
        if (firstSix == null || firstSix.isEmpty()) return "CARD";
        char first = firstSix.charAt(0);
        return first == '4' ? "Visa" : first == '5' || first == '2' ? "MasterCard" : "CARD";
    }

    /** Keeps the paid-with card as one of [userId]'s cards for [providerId] (once: a card kept before stays as it is). */
    private static void saveCard(Store store, String userId, String providerId, JsonObject card) {
        boolean known = !store.all("cards", c -> userId.equals(Store.string(c, "user_id"))
                && java.util.Objects.equals(providerId, Store.string(c, "provider_id"))
                && card.has("last_four")
                && Store.string(card, "first_six").equals(Store.string(c, "first_six"))
                && Store.string(card, "last_four").equals(Store.string(c, "last_four"))
                && Store.string(card, "exp_date").equals(Store.string(c, "exp_date"))).isEmpty();
        if (known) return;
        JsonObject saved = new JsonObject();
        saved.addProperty("user_id", userId);
        if (providerId != null) saved.addProperty("provider_id", providerId);
        String type = cardType(Store.string(card, "first_six"));
        String lastFour = Store.string(card, "last_four");
        saved.addProperty("type", type);
        saved.addProperty("title", (type.equals("CARD") ? "Card" : type) + (lastFour == null ? "" : " " + lastFour));
        for (String name : new String[]{"first_six", "last_four", "exp_date"}) {
            if (card.has(name)) saved.add(name, card.get(name));
        }
        saved.addProperty("id", "card" + store.newId());
        store.add("cards", saved);
    }

    /** The gateway took the money or the card: the order is paid (pay), the card kept when asked (always for addCard). */
    private static Reply complete(Call call, JsonObject order, JsonObject me, String kind, JsonObject newCard, boolean save) {
        Store store = call.store;
        synchronized (store) {
            if (kind.equals("pay")) {
                order.addProperty("payed", true);
                order.add("sum_payed", order.get("sum_total").deepCopy());
            }
            if (newCard != null && (save || kind.equals("addCard"))) {
                JsonObject provider = OrdersAndPayments.provider(store, order);
                saveCard(store, Store.string(me, "id"), Store.string(provider, "id"), newCard);
            }
        }
        JsonObject result = new JsonObject();
        result.add("need3dsAuth", null);
        return Reply.ok(result);
    }

    private static Reply declined() {
        return Reply.error(400, "Payment declined by the bank");
    }

    private static Reply pay(Call call, String kind) throws Exception {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        Store store = call.store;
        JsonObject order = OrdersAndPayments.visibleOrder(call, me);
        if (order == null || !OrdersAndPayments.isCustomer(order, me)) return Reply.error(404, "Order not found");
        JsonObject body = call.json();
        if (body.has("md")) return after3ds(call, order, me, kind, body);
        if (kind.equals("pay")) {
            boolean payable = false;
            for (JsonElement action : OrdersAndPayments.actions(store, order, me)) {
                if ("pay".equals(Store.string(action.getAsJsonObject(), "code"))) payable = true;
            }
            if (!payable) return Reply.error(400, "The order cannot be paid");
        }
        JsonObject card;
        JsonObject newCard = null;
        String cardId = Store.string(body, "card_id");
        if (cardId != null && kind.equals("pay")) {
            card = store.find("cards", cardId);
            if (card == null || !Store.string(me, "id").equals(Store.string(card, "user_id"))) {
                return Reply.error(404, "Card not found");
            }
        } else {
            String cryptogram = Store.string(body, "cryptogram");
            if (cryptogram == null || cryptogram.isEmpty()) {
                return Reply.invalid("Data Validation Failed.", "cryptogram", "Cryptogram cannot be blank.");
            }
            newCard = cardOf(cryptogram);
            card = newCard;
        }
        if (!accept) return declined();
        if (!askThreeDs) return complete(call, order, me, kind, newCard, one(body, "save_card"));
        JsonObject transaction = new JsonObject();
        transaction.addProperty("id", "tx" + store.newId());
        transaction.addProperty("order_id", Store.string(order, "id"));
        transaction.addProperty("user_id", Store.string(me, "id"));
        transaction.addProperty("kind", kind);
        transaction.addProperty("pa_req", random());
        transaction.add("card", card.deepCopy());
        if (newCard != null) transaction.addProperty("new_card", true);
        store.add(TRANSACTIONS, transaction);
        JsonObject need = new JsonObject();
        need.addProperty("TransactionId", Store.string(transaction, "id"));
        need.addProperty("PaReq", Store.string(transaction, "pa_req"));
        need.addProperty("AcsUrl", call.server.url() + "3ds/acs");
        JsonObject result = new JsonObject();
        result.add("need3dsAuth", need);
        return Reply.ok(result);
    }

    /** The app comes back from the bank's page with MD (the transaction) and PaRes (the bank's answer). */
    private static Reply after3ds(Call call, JsonObject order, JsonObject me, String kind, JsonObject body) {
        Store store = call.store;
        JsonObject transaction = store.find(TRANSACTIONS, Store.string(body, "md"));
        if (transaction == null || !Store.string(order, "id").equals(Store.string(transaction, "order_id"))
                || !kind.equals(Store.string(transaction, "kind"))
                || !Store.string(me, "id").equals(Store.string(transaction, "user_id"))) {
            return Reply.error(404, "Transaction not found");
        }
        store.remove(TRANSACTIONS, Store.string(transaction, "id"));
        String expected = Store.string(transaction, "pa_res");
        if (expected == null || !expected.equals(Store.string(body, "pa_res"))) {
            return Reply.error(400, "3-D Secure check failed");
        }
        if (!accept) return declined();
        JsonObject newCard = transaction.has("new_card") ? transaction.getAsJsonObject("card") : null;
        return complete(call, order, me, kind, newCard, one(body, "save_card"));
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The bank's 3-D Secure page: confirms a known transaction and posts MD and PaRes back to the TermUrl. */
    private static Reply acsPage(Call call) throws Exception {
        JsonObject form = call.json();
        String md = Store.string(form, "MD");
        String termUrl = Store.string(form, "TermUrl");
        Store store = call.store;
        JsonObject transaction = store.find(TRANSACTIONS, md);
        String paRes;
        String text;
        synchronized (store) {
            if (transaction != null && Store.string(transaction, "pa_req").equals(Store.string(form, "PaReq"))) {
                // PaRes here is 24 random hex digits, which `after3ds` only compares with what the
                // app sends back. In the 3-D Secure protocol, PaRes is the bank's signed message,
                // and the gateway checks its signature.
                paRes = random();
                transaction.addProperty("pa_res", paRes);
                JsonObject order = store.find("orders", Store.string(transaction, "order_id"));
                JsonObject card = transaction.getAsJsonObject("card");
                String lastFour = Store.string(card, "last_four");
                text = (Store.string(transaction, "kind").equals("pay")
                        ? "Payment for order " + Store.string(order, "code")
                        : "Adding a card for order " + Store.string(order, "code"))
                        + (lastFour == null ? "" : " with the card ending in " + lastFour) + ".";
            } else {
                paRes = "";
                text = "Unknown transaction.";
            }
        }
        // This page asks the payer only to press Confirm. A bank's 3-D Secure page would first
        // have the cardholder prove who they are, for example with a password or a one-time code,
        // before it posts PaRes back to the TermUrl.
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>3-D Secure</title></head><body>"
                + "<h3>3-D Secure</h3><p>" + html(text) + "</p>"
                + "<form name=\"downloadForm\" action=\"" + html(termUrl) + "\" method=\"POST\">"
                + "<input type=\"hidden\" name=\"MD\" value=\"" + html(md) + "\">"
                + "<input type=\"hidden\" name=\"PaRes\" value=\"" + html(paRes) + "\">"
                + "<button type=\"submit\">Confirm</button></form></body></html>";
        return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject method(JsonObject card) {
        JsonObject method = new JsonObject();
        method.addProperty("id", Store.string(card, "id"));
        method.addProperty("title", Store.string(card, "title"));
        method.addProperty("type", Store.string(card, "type"));
        return method;
    }

    private static Reply cards(Call call) {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        String userId = Store.string(me, "id");
        String providerId = call.query("provider_id");
        List<JsonObject> methods = new ArrayList<>();
        for (JsonObject card : call.store.all("cards", c -> userId.equals(Store.string(c, "user_id"))
                && (providerId == null || providerId.isEmpty() || providerId.equals(Store.string(c, "provider_id"))))) {
            methods.add(method(card));
        }
        return Reply.page(call, methods);
    }

    private static Reply deleteCard(Call call) {
        JsonObject me = call.me();
        if (me == null) return Reply.unauthorized();
        JsonObject card = call.store.find("cards", call.var("card_id"));
        if (card == null || !Store.string(me, "id").equals(Store.string(card, "user_id"))) {
            return Reply.error(404, "Card not found");
        }
        call.store.remove("cards", call.var("card_id"));
        return OrdersAndPayments.done();
    }
}
