/*
 * Stand-in for the shop's backend (the API the app calls under /1.0/), which cannot be had: a small
 * local server on the JDK's com.sun.net.httpserver with Gson. All state is in memory, seeded from
 * data.json (see Store); answers are computed from that state and the request. It never checks
 * x-checksum. Card and PayPal charges go to a billing service, which is not rebuilt: every charge is
 * declined, unless a test hands in its own billing through setBilling.
 *
 * Start alone: java -cp <classes>:<gson jar> server.LocalServer [port]   (default port 8080)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class LocalServer {

    /** Answers of the handlers; a handler returns a JsonElement, a Raw or null ("{}"). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Bytes sent as they are (uploaded photos, bundle zips). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile Predicate<JsonObject> sBilling = order -> false;

    private final HttpServer mHttp;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final List<Route> mRoutes = new ArrayList<>();
    private final List<String> mServed = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean mMaintenance;
    final Store store;

    private LocalServer(HttpServer http, Store store) {
        mHttp = http;
        this.store = store;
        AccountHandlers.register(this);
        ShopHandlers.register(this);
        CatalogHandlers.register(this);
        ShowroomHandlers.register(this);
        ContentHandlers.register(this);
    }

    /** Starts on 127.0.0.1 and the given port (0 = a free one), with the state of data.json. */
    public static LocalServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        LocalServer server = new LocalServer(http, new Store(Store.loadData()));
        http.createContext("/", server::serve);
        http.setExecutor(server.mExecutor);
        http.start();
        return server;
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    /** The app's API base URL for this server, ending in /1.0/. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/1.0/";
    }

    public void stop() {
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    /** Only tests call this, with billing of their own that may accept a charge. */
    public static void setBilling(Predicate<JsonObject> billing) {
        sBilling = billing;
    }

    /** Whether the billing service takes a charge for the order that passed the field checks. */
    static boolean charge(JsonObject order) {
        return sBilling.test(order);
    }

    /** While on, every call answers 503, as the backend does during maintenance. */
    public void setMaintenance(boolean maintenance) {
        mMaintenance = maintenance;
    }

    /** Only tests call this: the state read from data.json, for a test to change (a forced update, bundles). */
    public JsonObject data() {
        return store.data;
    }

    /** A copy of the requests served so far, as "METHOD /path". */
    public List<String> served() {
        synchronized (mServed) {
            return new ArrayList<>(mServed);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving " + server.getBaseUrl());
    }

    void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            String path = ex.getRequestURI().getRawPath();
            mServed.add(ex.getRequestMethod() + " " + path);
            if (mMaintenance) {
                throw new ApiError(503, 503, "The shop is under maintenance");
            }
            if (!path.startsWith("/1.0/")) {
                throw new ApiError(404, 404, "Not found");
            }
            String[] parts = path.substring(5).split("/");
            Req req = null;
            Route found = null;
            for (Route route : mRoutes) {
                Map<String, String> params = match(route, parts);
                if (params != null && route.method.equals(ex.getRequestMethod())) {
                    found = route;
                    req = new Req(ex, params, this);
                    break;
                }
            }
            if (found == null) {
                throw new ApiError(404, 404, "Not found");
            }
            synchronized (store) {
                result = found.handler.handle(req);
            }
        } catch (ApiError e) {
            status = e.status;
            result = e.body();
        } catch (JsonParseException | IllegalStateException e) {
            status = 400;
            result = Store.obj("code", 400, "global_code", 400, "msg", "The request could not be read");
        } catch (Exception e) {
            status = 500;
            result = Store.obj("code", 500, "global_code", 500, "msg", "Server error: " + e);
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (result instanceof Raw) {
            type = ((Raw) result).type;
            bytes = ((Raw) result).bytes;
        } else {
            bytes = GSON.toJson(result == null ? new JsonObject() : (JsonElement) result)
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> match(Route route, String[] parts) {
        if (route.parts.length != parts.length) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String p = route.parts[i];
            if (p.startsWith("{")) {
                if (parts[i].isEmpty()) {
                    return null;
                }
                params.put(p.substring(1, p.length() - 1), Req.decode(parts[i]));
            } else if (!p.equals(parts[i])) {
                return null;
            }
        }
        return params;
    }
}
