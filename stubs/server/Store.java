/*
 * Part of the stand-in for the shop's backend (see LocalServer): the in-memory state, seeded from
 * data.json (class path resource /server/data.json, else the file stubs/server/data.json), and the
 * shared computations (prices per currency, product beans, cart and order totals).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Store {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final long startedAt = System.currentTimeMillis();
    private int mSeq = 1000;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Cart lines per owner key (see Req.owner). */
    final Map<String, List<JsonObject>> carts = new HashMap<>();
    /** Selected bridal party and event date per owner key. */
    final Map<String, String> cartParty = new HashMap<>();
    final Map<String, String> eventDates = new HashMap<>();
    /** Default addresses by owner key + ":" + type. */
    final Map<String, JsonObject> addresses = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> showrooms = new LinkedHashMap<>();
    final List<JsonObject> gallery = new ArrayList<>();
    final Map<String, LocalServer.Raw> files = new HashMap<>();
    final Map<String, JsonObject> subscriptions = new HashMap<>();
    final Map<String, JsonObject> lottery = new LinkedHashMap<>();
    /** Ids of the notifications already delivered, per device or user. */
    final Map<String, List<String>> delivered = new HashMap<>();
    final List<JsonObject> tracking = new ArrayList<>();

    Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : arr(data, "users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            users.put(str(user, "user_id"), user);
        }
        for (JsonElement e : arr(obj(data, "style_gallery"), "list")) {
            gallery.add(e.getAsJsonObject().deepCopy());
        }
    }

    static JsonObject loadData() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/server/data.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs/server/data.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Bytes of a file that sits beside data.json (bundle zips), or null. */
    static byte[] loadFile(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/server/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        return Files.exists(Paths.get("stubs/server", name)) ? Files.readAllBytes(Paths.get("stubs/server", name)) : null;
    }

    // ---- JSON helpers ----

    /** A JsonObject of key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], json(v));
            }
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return LocalServer.GSON.toJsonTree(v);
    }

    static JsonArray list(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(json(item));
        }
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()));
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** BaseApiResponse envelope {code, msg, data}. */
    static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = obj("code", code, "msg", msg);
        o.add("data", json(data));
        return o;
    }

    static JsonObject ok() {
        return obj("code", 0, "global_code", 0, "msg", "success");
    }

    String nextId(String prefix) {
        return prefix + (++mSeq);
    }

    static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    static String now() {
        return format(System.currentTimeMillis(), DATE_TIME);
    }

    static long parseTime(String text) {
        try {
            String pattern = text.length() > 10 ? DATE_TIME : text.contains("/") ? "yyyy/MM/dd" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- users ----

    JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (!bool(u, "is_guest") && str(u, "email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    // ---- money ----

    JsonObject currency(String country) {
        return obj(obj(data, "currencies"), country);
    }

    /** A USD amount in the currency of the country, rounded to cents. */
    double price(double usd, String country) {
        return Math.round(usd * num(currency(country), "rate") * 100) / 100.0;
    }

    String money(double amount, String country) {
        return str(currency(country), "symbol") + String.format(Locale.US, "%.2f", amount);
    }

    static String plain(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    // ---- catalogue ----

    List<JsonObject> products() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(data, "products")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject product(String goodsId) {
        for (JsonObject p : products()) {
            if (str(p, "goods_id").equals(goodsId)) {
                return p;
            }
        }
        return null;
    }

    /** The colour of a product by name or by goods_thumb_color_id, else its first colour. */
    JsonObject color(JsonObject p, String nameOrId) {
        JsonArray colors = arr(p, "colors");
        for (JsonElement e : colors) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "name").equalsIgnoreCase(nameOrId) || str(c, "id").equals(nameOrId)) {
                return c;
            }
        }
        return colors.size() > 0 ? colors.get(0).getAsJsonObject() : null;
    }

    static String stockKey(String color, String size) {
        return color.toLowerCase(Locale.US).replace(' ', '_') + "*" + size;
    }

    /** Stock of a ready-to-ship product for a colour (all sizes, or one size); -1 = made to order. */
    static int stock(JsonObject p, String color, String size) {
        if (!p.has("stock")) {
            return -1;
        }
        int total = 0;
        String prefix = stockKey(color, "");
        for (Map.Entry<String, JsonElement> e : obj(p, "stock").entrySet()) {
            if (size == null ? e.getKey().startsWith(prefix) : e.getKey().equals(stockKey(color, size))) {
                total += e.getValue().getAsInt();
            }
        }
        return total;
    }

    /** The flash-sale entry of a product while the sale runs, else null. */
    JsonObject flashSale(String goodsId) {
        JsonObject sale = obj(data, "flash_sale");
        long now = System.currentTimeMillis();
        if (now < flashStart() || now >= flashEnd()) {
            return null;
        }
        for (JsonElement e : arr(sale, "goods")) {
            if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    long flashStart() {
        return startedAt + (long) (num(obj(data, "flash_sale"), "start_offset_hours") * 3600000L);
    }

    long flashEnd() {
        return flashStart() + (long) (num(obj(data, "flash_sale"), "duration_hours") * 3600000L);
    }

    /** Current USD price of a product (flash price while the sale runs). */
    double usdPrice(JsonObject p) {
        JsonObject flash = flashSale(str(p, "goods_id"));
        return flash != null ? num(flash, "price") : num(p, "price");
    }

    /** Goods ids (with colour id) in the showrooms the user belongs to. */
    List<String> favorites(JsonObject user) {
        List<String> out = new ArrayList<>();
        if (user == null) {
            return out;
        }
        for (JsonObject s : showrooms.values()) {
            if (isMember(s, str(user, "user_id"))) {
                for (JsonElement e : arr(s, "favorites")) {
                    JsonObject f = e.getAsJsonObject();
                    out.add(str(f, "goods_id") + "/" + str(f, "color_id"));
                }
            }
        }
        return out;
    }

    static boolean isMember(JsonObject showroom, String userId) {
        if (str(showroom, "owner").equals(userId)) {
            return true;
        }
        for (JsonElement m : arr(showroom, "members")) {
            if (str(m.getAsJsonObject(), "user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    String url(Req r, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : r.base() + path;
    }

    String goodsUrl(Req r, String goodsId) {
        return r.base() + "goods/" + goodsId;
    }

    JsonObject colorBean(Req r, JsonObject p, JsonObject c, List<String> favorites, double price, double noDeal) {
        String country = r.country();
        JsonObject palette = obj(obj(data, "colors"), str(c, "name"));
        String id = str(p, "goods_id");
        int stock = stock(p, str(c, "name"), null);
        return obj("color", str(c, "name"), "color_id", str(c, "id"), "goods_thumb_color_id", str(c, "id"),
                "hex", str(palette, "hex"), "outer_hex", str(palette, "hex"), "color_img_url", "",
                "product_img", url(r, str(p, "img")), "product_img_large", url(r, str(p, "img")),
                "product_url", goodsUrl(r, id) + "?color=" + str(c, "id"), "swatch_url", goodsUrl(r, id),
                "goods_name", str(p, "goods_name"), "goods_price", money(price, country),
                "no_deal_price", noDeal > price ? money(noDeal, country) : "",
                "favorited", favorites.contains(id + "/" + str(c, "id")),
                "max_quantity", stock < 0 ? null : String.valueOf(stock));
    }

    /** A Product bean as the grids read it, for the caller of the request. */
    JsonObject productBean(Req r, JsonObject p) {
        String country = r.country();
        String id = str(p, "goods_id");
        List<String> favorites = favorites(r.userOrNull());
        double price = price(usdPrice(p), country);
        double noDeal = price(Math.max(num(p, "no_deal_price"), num(p, "price")), country);
        JsonArray colors = new JsonArray();
        boolean favorited = false;
        for (JsonElement e : arr(p, "colors")) {
            JsonObject c = colorBean(r, p, e.getAsJsonObject(), favorites, price, noDeal);
            favorited |= bool(c, "favorited");
            colors.add(c);
        }
        JsonObject stockMap = new JsonObject();
        obj(p, "stock").entrySet().forEach(e -> stockMap.addProperty(e.getKey(), e.getValue().getAsString()));
        JsonObject b = obj("goods_id", id, "goods_name", str(p, "goods_name"),
                "goods_img", url(r, str(p, "img")), "goods_img_large", url(r, str(p, "img")),
                "goods_price", money(price, country), "no_deal_price", noDeal > price ? money(noDeal, country) : "",
                "goods_url", goodsUrl(r, id), "colors", colors, "colors_num", colors.size(),
                "selected_color", colors.size() > 0 ? colors.get(0) : null,
                "default_color", colors.size() > 0 ? str(colors.get(0).getAsJsonObject(), "color") : "",
                "default_color_id", colors.size() > 0 ? str(colors.get(0).getAsJsonObject(), "color_id") : "",
                "sticker", str(p, "sticker"), "goods_type", str(p, "cat"), "cat_label", str(p, "cat"),
                "free_ship", bool(p, "free_ship"), "is_stock", p.has("stock"), "stock_number_map", stockMap,
                "is_clearance", bool(p, "is_clearance"), "collectable", true, "favorited", favorited,
                "comments", obj("num", (int) num(p, "reviews"), "rating", num(p, "rating")),
                "sales_total", String.valueOf((int) num(p, "sales")), "brand_name", str(data, "brand"));
        if (p.has("stock")) {
            b.addProperty("max_quantity", String.valueOf(stock(p, str(color(p, ""), "name"), null)));
        }
        return b;
    }

    JsonArray productBeans(Req r, List<JsonObject> products) {
        JsonArray a = new JsonArray();
        for (JsonObject p : products) {
            a.add(productBean(r, p));
        }
        return a;
    }

    List<JsonObject> productsByIds(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject p = product(e.getAsString());
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    // ---- showrooms ----

    List<JsonObject> showroomsOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : showrooms.values()) {
            if (user != null && isMember(s, str(user, "user_id"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** End of the bridal-party ordering window: some days before the wedding, else 30 days after creation. */
    long partyEnd(JsonObject showroom) {
        long wedding = parseTime(str(showroom, "wedding_date"));
        if (wedding > 0) {
            return wedding - (long) num(data, "party_days_before_wedding") * 86400000L;
        }
        return parseTime(str(showroom, "created")) + 30L * 86400000L;
    }

    JsonObject bridalParty(JsonObject s, String selectedId) {
        long end = partyEnd(s);
        String wedding = str(s, "wedding_date");
        return obj("id", str(s, "showroom_id"), "name", str(s, "showroom_name"),
                "value", wedding.isEmpty() ? "" : format(parseTime(wedding), "MM/dd/yyyy"),
                "selected", str(s, "showroom_id").equals(selectedId),
                "disabled", System.currentTimeMillis() > end, "now_time", now(), "end_time", format(end, DATE_TIME));
    }
}
