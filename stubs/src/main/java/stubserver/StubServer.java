// Stand-in for the app's backend, which can't be had here: a small in-memory server on loopback for the REST
// API (BaseCrabApi), the Matrix homeserver calls of the chat stand-in and the geocoder calls of GeoApi.
// Its state is seeded from stubserver/seed.json and every answer is computed from that state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** Answers one call; path variables are in {@link Call#var}. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{([^}]+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex + "/?");
        }
    }

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        store = Store.seeded();
        AuthAndUsers.register(this);
        FeedAndCommunities.register(this);
        Catalog.register(this);
        OrdersAndPayments.register(this);
        MatrixHomeServer.register(this);
        Geocoder.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on [port] of the loopback address (0: a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a route: [template] is a path such as "/user/{user_id}/followers". */
    public void on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(this, exchange);
            reply = null;
            for (Route route : routes) {
                if (!route.method.equals(exchange.getRequestMethod())) continue;
                Matcher m = route.pattern.matcher(exchange.getRequestURI().getRawPath());
                if (!m.matches()) continue;
                for (int i = 0; i < route.names.size(); i++) {
                    call.vars.put(route.names.get(i), java.net.URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                reply = route.handler.handle(call);
                break;
            }
            if (reply == null) reply = Reply.error(404, "Not Found");
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Runs the server until the process ends: `java -cp … stubserver.StubServer [port]`. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.url());
        Thread.currentThread().join();
    }
}
