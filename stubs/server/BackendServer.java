// Stand-in for the SDK's backend server: a small loopback HTTP server that keeps real state.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** Answers POST (JSON body) or GET (query) on any path with {"code":0,"msg":"","data":{...}}. */
public class BackendServer {

    public interface Route {
        JSONObject handle(Call call) throws ApiError;
    }

    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final int ERR_NO_ACCOUNT = 10002;

    public final Accounts accounts = new Accounts();
    /** Switches and rates the routes compute from. */
    public final JSONObject settings = new JSONObject();
    /** Tracked events and placement reports, oldest first. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final HttpServer http;

    public class Call {
        public final JSONObject body;
        public final JSONObject header;

        Call(JSONObject body, JSONObject header) {
            this.body = body;
            this.header = header;
        }

        /** The account of the header's token, or null. */
        public Account account() {
            return accounts.byToken(header.optString("token"));
        }

        public Account requireAccount() throws ApiError {
            Account account = account();
            if (account == null) {
                throw new ApiError(ERR_NO_ACCOUNT, "Please log in first");
            }
            return account;
        }
    }

    private BackendServer(int port) throws IOException {
        try {
            settings.put("coinBox", true);
            settings.put("currency", true);
            settings.put("currencyCode", "USD");
            settings.put("coinsPerMoney", 1000);
            settings.put("withdrawAmounts", new JSONArray("[1,5,10]"));
            settings.put("withdrawsPerDay", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        AccountRoutes.register(this);
        ActivityRoutes.register(this);
        AdRoutes.register(this, http);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** What a user does by following the link in the activation mail. */
    public boolean activate(String email) {
        return accounts.activate(email);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JSONObject envelope = new JSONObject();
        try {
            try {
                Route route = routes.get(exchange.getRequestURI().getPath());
                if (route == null) {
                    throw new ApiError(404, "No such path");
                }
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                JSONObject body = new JSONObject(text.isEmpty() ? "{}" : text);
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            body.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                }
                String header = exchange.getRequestHeaders().getFirst("X-Header");
                JSONObject data = route.handle(new Call(body, new JSONObject(header == null ? "{}" : header)));
                envelope.put("code", 0).put("msg", "").put("data", data == null ? new JSONObject() : data);
            } catch (ApiError e) {
                envelope.put("code", e.code).put("msg", e.getMessage()).put("data", new JSONObject());
            } catch (JSONException e) {
                envelope.put("code", 400).put("msg", "Bad request: " + e.getMessage()).put("data", new JSONObject());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = envelope.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in listening on " + server.url());
    }
}
