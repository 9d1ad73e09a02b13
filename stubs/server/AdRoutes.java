// Stand-in for the SDK's ad server: ad configuration per placement and slot (from ad_config.json), link hits, click tracking, images and web pages.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

class AdRoutes {

    static final int ERR_NO_ADS = 40001;
    /** The data file, relative to the project folder; the system property "adConfig" names another. */
    static final String DATA_FILE = System.getProperty("adConfig", "stubs/server/ad_config.json");

    private abstract static class JsonRoute implements BackendServer.Route {
        @Override
        public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
            try {
                return answer(call);
            } catch (JSONException | IOException e) {
                throw new IllegalStateException(e);
            }
        }

        abstract JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException, IOException;
    }

    static void register(final BackendServer server, HttpServer http) {
        // Hits of ad links, clicks and install callbacks, e.g. "click:com.example.app".
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        server.route("/ad/config", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException, IOException {
                String placement = call.body.optString("placementId");
                String slot = call.body.optString("slot");
                if (placement.isEmpty()) {
                    throw new BackendServer.ApiError(AccountRoutes.ERR_BAD_INPUT, "No placement");
                }
                String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
                JSONObject file = new JSONObject(text.replace("{server}", server.url()).replace("{placement}", placement));
                JSONObject items = file.getJSONObject("items");
                JSONObject all = file.getJSONObject("resources");
                JSONObject resources = new JSONObject();
                boolean empty = file.optJSONArray("emptyPlacements").toString().contains("\"" + placement + "\"");
                boolean found = empty;
                for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject entry = all.getJSONObject(key);
                    String entrySlot = entry.optString("slot");
                    if (!entrySlot.isEmpty() && (empty || !entrySlot.equals(slot))) {
                        continue;
                    }
                    found |= !entrySlot.isEmpty();
                    JSONObject content = entry.getJSONObject("content");
                    JSONArray refs = content.optJSONArray("items");
                    if (refs != null) {
                        JSONArray expanded = new JSONArray();
                        for (int i = 0; i < refs.length(); i++) {
                            JSONObject item = new JSONObject(items.getJSONObject(refs.getString(i)).toString());
                            expanded.put(item.put("id", refs.getString(i)).put("position", i + 1));
                        }
                        content.put("items", expanded);
                    }
                    resources.put(key, entry);
                }
                if (!found) {
                    throw new BackendServer.ApiError(ERR_NO_ADS, "No ads for slot " + slot);
                }
                return new JSONObject().put("needReplaceOid", file.optBoolean("needReplaceOid"))
                        .put("links", file.getJSONObject("links")).put("resources", resources);
            }
        });

        server.route("/ad/hit", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws JSONException {
                return new JSONObject().put("hits", count(counts, "hit:" + call.body.optString("kind") + ":" + call.body.optString("oid")));
            }
        });

        server.route("/ad/click", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                String pkg = call.body.optString("pkg");
                if (pkg.isEmpty()) {
                    throw new BackendServer.ApiError(AccountRoutes.ERR_BAD_INPUT, "No package");
                }
                return new JSONObject().put("packageName", pkg)
                        .put("referrer", "utm_source=valvotix&click_id=" + count(counts, "click:" + pkg));
            }
        });

        server.route("/ad/callback", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws JSONException {
                return new JSONObject().put("callbacks", count(counts, "callback:" + call.body.optString("pkg")));
            }
        });

        // A small square PNG in the colour of "c" (hex RRGGBB).
        http.createContext("/ad/img", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String colour = query(exchange.getRequestURI(), "c");
                int rgb;
                try {
                    rgb = Integer.parseInt(colour, 16);
                } catch (NumberFormatException e) {
                    rgb = 0x9e9e9e;
                }
                BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 32; x++) {
                    for (int y = 0; y < 32; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, "image/png", png.toByteArray());
            }
        });

        // The web pages: the coin box (the user's coins and an egg link) and the pages items open.
        http.createContext("/h5/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String page = uri.getPath().substring("/h5/".length());
                String body;
                if ("coinbox".equals(page)) {
                    Account account = server.accounts.byToken(query(uri, "token"));
                    body = "<h1>Coin box</h1><p>Your coins: " + (account == null ? 0 : account.coins)
                            + "</p><a href=\"eggs?letter=S\">Find the egg</a>";
                } else {
                    body = "<h1>" + page + "</h1><p>" + (uri.getRawQuery() == null ? "" : uri.getRawQuery()) + "</p>";
                }
                send(exchange, "text/html; charset=utf-8",
                        ("<html><head><title>" + page + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static int count(Map<String, Integer> counts, String key) {
        synchronized (counts) {
            Integer n = counts.get(key);
            counts.put(key, n == null ? 1 : n + 1);
            return n == null ? 1 : n + 1;
        }
    }

    private static String query(URI uri, String name) {
        String query = uri.getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
