/*
 * Part of the stand-in for the shop's backend (see LocalServer): guides, style gallery (with the
 * photo upload), promotions, notifications, lucky draw, free-swatch subscriptions and app updates.
 * Content comes from data.json; bundles are offered only when data.json lists some.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;

import static server.Store.arr;
import static server.Store.bool;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.str;

class ContentHandlers {

    private static final String[] GUIDES = {"spring_collection", "wedding_mid", "wedding_fabric_facts", "wedding_dress_101",
            "wedding_theme", "wedding_veil_guide", "what_to_wear"};

    static void register(LocalServer s) {
        for (String name : GUIDES) {
            s.route("GET", "guides/" + name, r -> guide(r, name));
        }
        s.route("GET", "guides/silhouette_guides", r -> guide(r, "silhouette_guides"));
        s.route("GET", "guides/silhouette_guides/{key}", ContentHandlers::silhouette);
        s.route("GET", "guides/find_silhouette", ContentHandlers::findSilhouette);
        s.route("GET", "guides/wedding_dress_seasons", ContentHandlers::season);
        s.route("GET", "guides/how_it_works", ContentHandlers::howItWorks);
        s.route("GET", "style_gallery/filters", r -> CatalogHandlers.expand(r, obj(obj(r.store.data, "style_gallery"), "filters")));
        s.route("GET", "style_gallery/list", ContentHandlers::galleryList);
        s.route("GET", "style_gallery/{id}", ContentHandlers::galleryDetail);
        s.route("POST", "style_gallery", ContentHandlers::galleryUpload);
        s.route("GET", "files/{kind}/{name}", ContentHandlers::file);
        s.route("GET", "activity", ContentHandlers::activity);
        s.route("GET", "activities/send_swatch/element", r -> obj("data", obj("options", arr(r.store.data, "swatch_roles"))));
        s.route("GET", "activities/{activity}", ContentHandlers::activityTimes);
        s.route("GET", "notifications/top", ContentHandlers::topNotice);
        s.route("GET", "notifications/new", ContentHandlers::notifications);
        s.route("GET", "subscribe/{email}", ContentHandlers::checkEmail);
        s.route("POST", "subscribe", ContentHandlers::subscribe);
        s.route("PUT", "subscribe/{email}", ContentHandlers::updateSubscription);
        s.route("POST", "lottery", ContentHandlers::lottery);
        s.route("GET", "lottery/winner", ContentHandlers::winners);
        s.route("GET", "upgrade", ContentHandlers::upgrade);
        s.route("GET", "app-detect-upgrade", r -> Store.envelope(0, "success", obj("upgrade", forceUpgrade(r),
                "latest_version", str(obj(r.store.data, "app_update"), "latest_version"))));
        s.route("GET", "app-patch", ContentHandlers::bundles);
    }

    // ---- guides ----

    private static JsonObject guides(Req r) {
        return obj(r.store.data, "guides");
    }

    static Object guide(Req r, String name) throws ApiError {
        JsonObject g = obj(guides(r), name);
        if (g.size() == 0) {
            throw ApiError.notFound("This guide is not available");
        }
        return CatalogHandlers.expand(r, g);
    }

    private static List<JsonObject> silhouettes(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(obj(obj(guides(r), "silhouette_guides"), "filter_guides"), "list")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static Object silhouette(Req r) throws ApiError {
        String key = r.p("key");
        JsonObject found = null;
        JsonArray list = new JsonArray();
        for (JsonObject s : silhouettes(r)) {
            found = str(s, "key").equals(key) ? s : found;
            list.add(obj("key", str(s, "key"), "img_url", r.store.url(r, str(s, "img_url")), "button", str(s, "title"),
                    "selected", str(s, "key").equals(key)));
        }
        if (found == null) {
            throw ApiError.notFound("This silhouette is not available");
        }
        Map<String, List<String>> filter = new LinkedHashMap<>();
        filter.put("silhouette", List.of(key));
        JsonArray contents = new JsonArray();
        for (JsonObject p : CatalogHandlers.page(CatalogHandlers.find(r, "wedding-dresses", null, filter, "popularity"), 0, 6)) {
            contents.add(CatalogHandlers.contentBean(r, p));
        }
        JsonObject uri = obj("page_type", 2, "open_style", 0, "page_param", obj("category", "wedding-dresses", "filter-silhouette", key));
        return obj("title", str(found, "title"), "sub_title", str(found, "sub_title"), "description", str(found, "description"),
                "background_img_url", r.store.url(r, str(found, "img_url")), "uri", uri,
                "favorites", obj("title", "Shop " + str(found, "title"), "has_shop_all", true, "contents", contents, "uri", uri),
                "silhouette_list", list);
    }

    /** The silhouette whose measurement ranges hold most of the given measurements. */
    static Object findSilhouette(Req r) {
        String best = "";
        int bestHits = 0;
        for (JsonObject s : silhouettes(r)) {
            int hits = 0;
            for (Map.Entry<String, JsonElement> range : obj(s, "fit").entrySet()) {
                try {
                    double v = Double.parseDouble(r.q(range.getKey()));
                    JsonArray mm = range.getValue().getAsJsonArray();
                    hits += v >= mm.get(0).getAsDouble() && v <= mm.get(1).getAsDouble() ? 1 : 0;
                } catch (NumberFormatException e) {
                    // measurement not given
                }
            }
            if (hits > bestHits) {
                best = str(s, "key");
                bestHits = hits;
            }
        }
        return obj("key", best);
    }

    static Object season(Req r) throws ApiError {
        JsonObject seasons = obj(guides(r), "wedding_dress_seasons");
        JsonObject g = obj(seasons, r.q("season").toLowerCase(Locale.US));
        if (g.size() == 0) {
            throw ApiError.notFound("This season guide is not available");
        }
        return CatalogHandlers.expand(r, g);
    }

    static Object howItWorks(Req r) throws ApiError {
        JsonObject g = obj(guides(r), "how_it_works");
        if (g.size() == 0) {
            throw ApiError.notFound("This guide is not available");
        }
        JsonObject out = CatalogHandlers.expand(r, g).getAsJsonObject();
        JsonArray products = new JsonArray();
        for (JsonElement e : arr(g, "products")) {
            JsonObject row = e.getAsJsonObject();
            List<JsonObject> found = CatalogHandlers.find(r, str(row, "category"), null, new LinkedHashMap<>(), "popularity");
            JsonArray list = new JsonArray();
            for (JsonObject p : CatalogHandlers.page(found, 0, 8)) {
                JsonObject b = r.store.productBean(r, p);
                b.addProperty("has_stocks", !p.has("stock") || Store.stock(p, str(r.store.color(p, ""), "name"), null) > 0);
                list.add(b);
            }
            products.add(obj("title", str(row, "title"), "category", str(row, "category"), "appsflyer_info", row.get("appsflyer_info"),
                    "total", found.size(), "list", list));
        }
        out.add("products", products);
        return out;
    }

    // ---- style gallery ----

    private static List<String> galleryValues(Req r, JsonObject entry, String key) {
        List<String> out = new ArrayList<>();
        if ("colors".equals(key) || "colors-family".equals(key)) {
            for (String name : Store.strings(arr(entry, "colors"))) {
                out.add("colors".equals(key) ? CatalogHandlers.slug(name) : str(obj(obj(r.store.data, "colors"), name), "family"));
            }
        } else {
            out.add(str(entry, key));
        }
        return out;
    }

    static Object galleryList(Req r) throws ApiError {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : r.store.gallery) {
            boolean ok = true;
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                if ("offset".equals(q.getKey()) || "limit".equals(q.getKey()) || q.getValue().isEmpty()) {
                    continue;
                }
                boolean any = false;
                for (String want : q.getValue().split(",")) {
                    any |= galleryValues(r, entry, q.getKey()).contains(want.startsWith("all-") ? want.substring(4) : want);
                }
                ok &= any;
            }
            if (ok) {
                found.add(entry);
            }
        }
        List<JsonObject> page = CatalogHandlers.page(found, Math.max(r.qInt("offset", 0), 0), (int) num(r.store.data, "page_size"));
        if (page.isEmpty()) {
            throw ApiError.notFound("No photos");
        }
        JsonArray list = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonObject e : page) {
            list.add(obj("id", str(e, "id"), "img_url", r.store.url(r, str(e, "img_url")), "aspect_ratio", str(e, "aspect_ratio")));
        }
        for (JsonObject e : found) {
            ids.add(str(e, "id"));
        }
        return obj("list", list, "id_list", ids, "total", found.size());
    }

    static Object galleryDetail(Req r) throws ApiError {
        for (JsonObject e : r.store.gallery) {
            if (str(e, "id").equals(r.p("id"))) {
                JsonArray products = new JsonArray();
                for (JsonObject p : r.store.productsByIds(arr(e, "goods_ids"))) {
                    JsonObject b = r.store.productBean(r, p);
                    products.add(obj("goods_id", str(b, "goods_id"), "goods_img", str(b, "goods_img"), "goods_name", str(b, "goods_name"),
                            "goods_price", str(b, "goods_price"), "no_deal_price", str(b, "no_deal_price"),
                            "color", str(b, "default_color"), "goods_url", str(b, "goods_url")));
                }
                JsonArray colors = new JsonArray();
                for (String name : Store.strings(arr(e, "colors"))) {
                    String hex = str(obj(obj(r.store.data, "colors"), name), "hex");
                    colors.add(obj("name", name, "hex", hex, "outer_hex", hex, "color_img_url", "",
                            "uri", obj("page_type", 2, "open_style", 0, "page_param", obj("filter-colors", CatalogHandlers.slug(name)))));
                }
                return obj("base", obj("id", str(e, "id"), "img_url", r.store.url(r, str(e, "img_url")), "aspect_ratio", str(e, "aspect_ratio"),
                        "user_name", str(e, "user_name"), "upload_time", str(e, "upload_time"), "comment", str(e, "comment"),
                        "share_url", r.base() + "style_gallery/" + str(e, "id")), "products", products, "colors", colors);
            }
        }
        throw ApiError.notFound("This photo was removed");
    }

    /** Adds the uploaded photo to the gallery, served back from files/gallery/. */
    static Object galleryUpload(Req r) throws ApiError, IOException {
        LocalServer.Raw photo = r.files.get("fileList[]");
        if (photo == null || photo.bytes.length == 0) {
            throw ApiError.bad(400, "Please choose a photo");
        }
        if (!"1".equals(r.f("get_auth"))) {
            throw ApiError.bad(400, "Please allow us to show your photo");
        }
        String email = r.f("email") == null ? "" : r.f("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.bad(400, "Please enter a valid email address");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo.bytes));
        if (image == null) {
            throw ApiError.bad(400, "The photo could not be read");
        }
        String id = r.store.nextId("g");
        String name = id + (photo.type.contains("png") ? ".png" : ".jpg");
        r.store.files.put(name, photo);
        JsonObject entry = obj("id", id, "img_url", "files/gallery/" + name,
                "aspect_ratio", String.format(Locale.US, "%.4f", image.getWidth() / (double) image.getHeight()),
                "user_name", r.f("user_name"), "email", email, "dress_style", r.f("dress_style"), "comment", r.f("caption"),
                "upload_time", Store.format(System.currentTimeMillis(), "yyyy-MM-dd"), "colors", new JsonArray(), "goods_ids", new JsonArray());
        r.store.gallery.add(0, entry);
        return Store.ok();
    }

    static Object file(Req r) throws ApiError, IOException {
        if ("gallery".equals(r.p("kind")) && r.store.files.containsKey(r.p("name"))) {
            return r.store.files.get(r.p("name"));
        }
        if ("bundles".equals(r.p("kind"))) {
            for (JsonElement e : arr(r.store.data, "bundles")) {
                if (str(e.getAsJsonObject(), "file").equals(r.p("name"))) {
                    byte[] bytes = Store.loadFile("bundles/" + r.p("name"));
                    if (bytes != null) {
                        return new LocalServer.Raw("application/zip", bytes);
                    }
                }
            }
        }
        throw ApiError.notFound("No such file");
    }

    // ---- promotions and notifications ----

    private static String laTime(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(Store.DATE_TIME, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return f.format(new Date(millis));
    }

    private static long[] window(Req r, JsonObject a) {
        long start = r.store.startedAt + (long) (num(a, "start_offset_hours") * 3600000L);
        return new long[]{start, start + (long) (num(a, "duration_hours") * 3600000L)};
    }

    static Object activity(Req r) {
        JsonArray infos = new JsonArray();
        String coupon = "";
        long now = System.currentTimeMillis();
        for (JsonElement e : arr(r.store.data, "activities")) {
            JsonObject a = e.getAsJsonObject();
            long[] w = window(r, a);
            if (now >= w[1]) {
                continue;
            }
            coupon = now >= w[0] && coupon.isEmpty() ? str(a, "coupon_code") : coupon;
            JsonObject info = CatalogHandlers.expand(r, a).getAsJsonObject();
            info.remove("start_offset_hours");
            info.remove("duration_hours");
            info.addProperty("pre_start_time", laTime(w[0] - 86400000L));
            info.addProperty("start_time", laTime(w[0]));
            info.addProperty("end_time", laTime(w[1]));
            info.addProperty("countdown_start_time", laTime(Math.max(w[0], w[1] - 86400000L)));
            info.addProperty("countdown_end_time", laTime(w[1]));
            info.addProperty("status", now >= w[0] ? "active" : "pre");
            infos.add(info);
        }
        return Store.envelope(0, "success", obj("base_info", obj("server_time", laTime(now), "coupon_code", coupon), "activity_info", infos));
    }

    static Object activityTimes(Req r) throws ApiError {
        for (JsonElement e : arr(r.store.data, "activities")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "activity_id").equals(r.p("activity"))) {
                long[] w = window(r, a);
                return obj("now", System.currentTimeMillis() / 1000, "start_time", w[0] / 1000, "end_time", w[1] / 1000);
            }
        }
        throw ApiError.notFound("No such activity");
    }

    static Object topNotice(Req r) {
        long now = System.currentTimeMillis();
        for (JsonElement e : arr(r.store.data, "activities")) {
            JsonObject a = e.getAsJsonObject();
            long[] w = window(r, a);
            if (now >= w[0] && now < w[1] && a.has("top_notice")) {
                return obj(a, "top_notice");
            }
        }
        return obj("text", "", "display_template", false);
    }

    /** Only the notifications not yet delivered to this device or user; each is delivered once. */
    static Object notifications(Req r) {
        JsonObject user = r.userOrNull();
        String device = "d:" + r.header("idfv");
        String userKey = user == null ? null : "u:" + str(user, "user_id");
        List<String> seen = new ArrayList<>(r.store.delivered.getOrDefault(device, new ArrayList<>()));
        if (userKey != null) {
            seen.addAll(r.store.delivered.getOrDefault(userKey, new ArrayList<>()));
        }
        JsonArray list = new JsonArray();
        String now = Store.now();
        for (JsonElement e : arr(r.store.data, "notifications")) {
            JsonObject n = e.getAsJsonObject();
            String to = str(n, "user_id");
            boolean mine = to.isEmpty() || (user != null && to.equals(str(user, "user_id")));
            if (mine && !seen.contains(str(n, "notification_id")) && str(n, "create_time").compareTo(now) <= 0) {
                JsonObject item = CatalogHandlers.expand(r, n).getAsJsonObject();
                item.addProperty("read", false);
                // The app reads create_time as epoch seconds (NotificationLisAdapter).
                item.addProperty("create_time", String.valueOf(Store.parseTime(str(n, "create_time")) / 1000));
                list.add(item);
                r.store.delivered.computeIfAbsent(userKey != null && !to.isEmpty() ? userKey : device, k -> new ArrayList<>())
                        .add(str(n, "notification_id"));
            }
        }
        return Store.envelope(0, "success", obj("total", list.size(), "list", list,
                "device_id_last_get_time", now, "user_id_last_get_time", userKey == null ? "" : now));
    }

    // ---- lucky draw and free swatch ----

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static Object checkEmail(Req r) throws ApiError {
        String email = r.p("email").toLowerCase(Locale.US);
        if (!validEmail(email)) {
            throw ApiError.bad(400, "Please enter a valid email address");
        }
        if (bool(r.store.subscriptions.get(email), "sent")) {
            throw ApiError.bad(400, "This email has already received a free swatch");
        }
        return Store.ok();
    }

    static Object subscribe(Req r) throws ApiError {
        String email = r.f("email") == null ? "" : r.f("email").toLowerCase(Locale.US);
        if (!validEmail(email)) {
            throw ApiError.bad(400, "Please enter a valid email address");
        }
        JsonObject sub = r.store.subscriptions.get(email);
        if (bool(sub, "sent")) {
            throw ApiError.bad(400, "This email has already received a free swatch");
        }
        long exp = System.currentTimeMillis() + (long) num(r.store.data, "swatch_valid_days") * 86400000L;
        sub = obj("email", email, "version", r.f("version"), "type", r.f("type"), "category", r.f("category"),
                "wedding_date", r.f("wedding_date"), "exp_time", Store.format(exp, "yyyy-MM-dd"),
                "sent", r.f("category") != null && !r.f("category").isEmpty());
        r.store.subscriptions.put(email, sub);
        return obj("data", obj("exp_time", str(sub, "exp_time")));
    }

    static Object updateSubscription(Req r) throws ApiError {
        JsonObject sub = r.store.subscriptions.get(r.p("email").toLowerCase(Locale.US));
        if (sub == null) {
            throw ApiError.notFound("Please enter your email first");
        }
        if (r.f("category") == null || r.f("category").isEmpty()) {
            throw ApiError.bad(400, "Please choose your role");
        }
        for (String key : new String[]{"version", "category", "type", "wedding_date"}) {
            if (r.f(key) != null) {
                sub.addProperty(key, r.f(key));
            }
        }
        sub.addProperty("sent", true);
        return Store.ok();
    }

    static Object lottery(Req r) throws ApiError {
        String name = r.f("name") == null ? "" : r.f("name").trim();
        String email = r.f("email") == null ? "" : r.f("email").toLowerCase(Locale.US);
        if (name.length() < 5) {
            throw ApiError.bad(400, "Please enter your full name");
        }
        if (!validEmail(email)) {
            throw ApiError.bad(400, "Please enter a valid email address");
        }
        if (r.store.lottery.containsKey(email)) {
            throw ApiError.bad(400, "This email is already entered in the draw");
        }
        r.store.lottery.put(email, obj("name", name, "email", email, "date", r.f("date"), "role", r.f("role"), "time", Store.now()));
        return obj("msg", "You're in! Good luck, " + name.split("\\s+")[0] + ".",
                "swatch_has_not_send", !bool(r.store.subscriptions.get(email), "sent"));
    }

    static Object winners(Req r) {
        JsonArray list = new JsonArray();
        // The app keeps winners in Realm keyed by id (MigrationManager: WinnerBean id primary key).
        for (JsonElement e : arr(r.store.data, "lottery_winners")) {
            JsonObject w = e.getAsJsonObject();
            String name = str(w, "name");
            String masked = name.length() <= 2 ? name : name.charAt(0) + "***" + name.charAt(name.length() - 1);
            list.add(obj("id", list.size() + 1, "title", masked + " won " + str(w, "prize")));
        }
        return obj("winner_list", list);
    }

    // ---- app updates ----

    /** -1, 0 or 1 as version a is older, equal or newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int yi = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (xi != yi) {
                return xi < yi ? -1 : 1;
            }
        }
        return 0;
    }

    /** Forced only when data.json says so and the app is older than its minimum version. */
    static boolean forceUpgrade(Req r) {
        JsonObject update = obj(r.store.data, "app_update");
        return bool(update, "force") && compareVersions(r.header("x-version"), str(update, "min_version")) < 0;
    }

    static Object upgrade(Req r) {
        JsonObject update = obj(r.store.data, "app_update");
        JsonObject res = Store.ok();
        res.addProperty("latest_version", str(update, "latest_version"));
        res.addProperty("has_new_version", compareVersions(r.header("x-version"), str(update, "latest_version")) < 0);
        return res;
    }

    private static String sha1(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Bundles of data.json newer than the app's mainVersion, for this app version; check code as listed, else the SHA-1. */
    static Object bundles(Req r) throws IOException, NoSuchAlgorithmException {
        JsonObject out = new JsonObject();
        long mainVersion = (long) Math.max(0, r.qInt("mainVersion", 0));
        for (JsonElement e : arr(r.store.data, "bundles")) {
            JsonObject b = e.getAsJsonObject();
            boolean forApp = str(b, "app_version").isEmpty() || str(b, "app_version").equals(r.q("appVersion"));
            byte[] bytes = Store.loadFile("bundles/" + str(b, "file"));
            if (forApp && bytes != null && (long) num(b, "main_version") > mainVersion) {
                out.add(str(b, "module_name"), obj("module_name", str(b, "module_name"), "main_version", str(b, "main_version"),
                        "app_version", r.q("appVersion"), "app_identifier", r.q("appIdentifier"),
                        "check_code", b.has("check_code") ? str(b, "check_code") : sha1(bytes),
                        "is_force_use", bool(b, "is_force_use"), "url", r.base() + "files/bundles/" + str(b, "file")));
            }
        }
        return Store.envelope(0, "success", out);
    }
}
