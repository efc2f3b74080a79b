// Part of the stub server (see StubServer): one request, with its path variables, query, body and caller.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    public final StubServer server;
    public final Store store;
    public final String method;
    public final String path;
    public final Map<String, String> vars = new HashMap<>();
    private final Map<String, String> query = new HashMap<>();
    private final HttpExchange exchange;
    public final byte[] bytes;

    Call(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.store = server.store;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        parse(exchange.getRequestURI().getRawQuery(), query);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        }
    }

    private static void parse(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public String var(String name) {
        return vars.get(name);
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public int queryInt(String name, int fallback) {
        String value = query(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String text() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The JSON body; a form body (a=b&c=d) comes as an object of strings; no body is an empty object. */
    public JsonObject json() throws UnsupportedEncodingException {
        String text = text().trim();
        if (text.isEmpty()) return new JsonObject();
        if (text.startsWith("{")) {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.getAsJsonObject();
        }
        Map<String, String> form = new HashMap<>();
        parse(text, form);
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> entry : form.entrySet()) object.addProperty(entry.getKey(), entry.getValue());
        return object;
    }

    /** The bearer token of the request, or null. */
    public String token() {
        String authorization = header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return authorization.substring("Bearer ".length()).trim();
    }

    /** The signed-in user of the request, or null. */
    public JsonObject me() {
        String token = token();
        return token == null ? null : store.userByToken(token);
    }

    /** The device position the app sends in its headers, or null. */
    public double[] position() {
        String latitude = header("X-Dorsatix-Latitude");
        String longitude = header("X-Dorsatix-Longitude");
        if (latitude == null || longitude == null) return null;
        return new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
    }
}
