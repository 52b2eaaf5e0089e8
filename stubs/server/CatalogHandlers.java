/*
 * Part of the stand-in for the shop's backend (see LocalServer): catalogue, search, home modules,
 * flash sale, collections, the dress finder and tracking. Product lists are filtered, sorted and
 * paged from the products of data.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Store.arr;
import static server.Store.bool;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.str;

/**
 * Binds the catalogue, home, collection, search, dress-finder and tracking routes and builds their
 * answers from store.data and store.products(). Most product lists go through find, which works in
 * three steps. It drops off_sale goods and goods outside the category, judged by the category's
 * flag or by walking parent links. It keeps goods whose text holds every query word and at least
 * one value of each filter, then sorts them by newest, price or sales. page cuts the result, and
 * tiles turns it into beans with at most three colours. categoryBean adds children, filters taken
 * from the category or its parent, and sort types. expand makes image fields absolute and turns
 * goods_ids into contents. track appends entries with owner and time to store.tracking.
 */
class CatalogHandlers {

    static void register(LocalServer s) {
        s.route("GET", "products/list_page", CatalogHandlers::listPage);
        s.route("GET", "products/products_list", CatalogHandlers::productsList);
        s.route("GET", "products/filters_list", r -> category(r, r.q("category"), r.query));
        s.route("GET", "products/flash_sale/list", CatalogHandlers::flashSale);
        s.route("GET", "products/{path}/{id}", CatalogHandlers::productsOfCategory);
        s.route("GET", "products/category/{path}/{id}", CatalogHandlers::productsOfCategory);
        s.route("GET", "categories/{id}", r -> category(r, categoryById(r, r.p("id")), r.query));
        s.route("GET", "parent_categories/{id}", r -> category(r, categoryById(r, r.p("id")), r.query));
        s.route("GET", "categories/{path}/{id}", r -> category(r, categoryById(r, r.p("id")), r.query));
        s.route("GET", "top_bar", r -> obj("list", expand(r, arr(r.store.data, "top_bar"))));
        s.route("GET", "tab/shop", r -> obj("data", expand(r, arr(r.store.data, "home"))));
        s.route("GET", "tab/search", CatalogHandlers::tabSearch);
        s.route("POST", "tab/mostPopularWithRecentView", CatalogHandlers::homeModules);
        s.route("POST", "recentlyViewed/index", r -> module(r, "recently_viewed", "Recently Viewed", recentlyViewed(r)));
        s.route("GET", "collections/looking_for", CatalogHandlers::lookingFor);
        s.route("GET", "collections/looking_for/{id}", CatalogHandlers::lookingForList);
        s.route("GET", "notifications/goods-recommend/{rec_id}", CatalogHandlers::goodsRecommend);
        s.route("GET", "search", CatalogHandlers::search);
        s.route("GET", "search/products", CatalogHandlers::searchProducts);
        s.route("GET", "navigation/dress-finder/{role}", CatalogHandlers::dressFinderQuestions);
        s.route("GET", "navigation/dress-finder-answers", CatalogHandlers::dressFinderAnswers);
        s.route("POST", "list/content", CatalogHandlers::dressFinderGoods);
        s.route("POST", "collect/order-source", r -> track(r, obj("source", r.f("source"), "goods_id", r.f("goods_id"))));
        s.route("POST", "collect", r -> track(r, Store.json(r.form).getAsJsonObject()));
    }

    // ---- categories and filtering ----

    static JsonObject categoryData(Req r, String key) {
        for (JsonElement e : arr(r.store.data, "categories")) {
            if (str(e.getAsJsonObject(), "key").equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String categoryById(Req r, String id) throws ApiError {
        for (JsonElement e : arr(r.store.data, "categories")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "key");
            }
        }
        throw ApiError.notFound("No such category");
    }

    /** True when the product is in the category or one of its children (or has the category's flag). */
    static boolean inCategory(Req r, JsonObject p, String key) {
        JsonObject c = categoryData(r, key);
        if (c != null && c.has("flag")) {
            return bool(p, str(c, "flag"));
        }
        for (String cat = str(p, "cat"); !cat.isEmpty(); ) {
            if (cat.equals(key)) {
                return true;
            }
            JsonObject data = categoryData(r, cat);
            cat = data == null ? "" : str(data, "parent");
        }
        return false;
    }

    static String slug(String s) {
        return s.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
    }

    /** Values of a product for a filter key: colours, colour families, price band, else its attribute. */
    private static List<String> values(Req r, JsonObject p, String key) {
        List<String> out = new ArrayList<>();
        if ("colors".equals(key) || "colors-family".equals(key)) {
            for (JsonElement e : arr(p, "colors")) {
                String name = str(e.getAsJsonObject(), "name");
                out.add("colors".equals(key) ? slug(name) : str(obj(obj(r.store.data, "colors"), name), "family"));
            }
        } else if ("price".equals(key)) {
            double price = r.store.price(r.store.usdPrice(p), r.country());
            for (JsonElement e : arr(obj(obj(r.store.data, "filters"), "price"), "options")) {
                String[] band = str(e.getAsJsonObject(), "key").split("-", -1);
                if (price >= Double.parseDouble(band[0]) && (band[1].isEmpty() || price < Double.parseDouble(band[1]))) {
                    out.add(str(e.getAsJsonObject(), "key"));
                }
            }
        } else {
            JsonElement v = obj(p, "attrs").get(key);
            if (v != null && v.isJsonArray()) {
                out.addAll(Store.strings(v.getAsJsonArray()));
            } else if (v != null) {
                out.add(v.getAsString());
            }
        }
        return out;
    }

    /** Filters of a query: filter-<key>=csv. */
    static Map<String, List<String>> filters(Map<String, String> query) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().startsWith("filter-") && !e.getValue().isEmpty()) {
                out.put(e.getKey().substring(7), Arrays.asList(e.getValue().split(",")));
            }
        }
        return out;
    }

    /** Products of a category (or all), matching the words of q and every filter, sorted. */
    static List<JsonObject> find(Req r, String category, String q, Map<String, List<String>> filters, String sortBy) {
        List<JsonObject> out = new ArrayList<>();
        String[] words = q == null || q.trim().isEmpty() ? new String[0] : q.trim().toLowerCase(Locale.US).split("\\s+");
        for (JsonObject p : r.store.products()) {
            if (bool(p, "off_sale") || (category != null && !category.isEmpty() && !inCategory(r, p, category))) {
                continue;
            }
            String text = (str(p, "goods_name") + " " + str(p, "cat") + " " + obj(p, "attrs") + " " + arr(p, "colors"))
                    .toLowerCase(Locale.US).replace('-', ' ');
            boolean ok = true;
            for (String w : words) {
                ok &= text.contains(w.replace('-', ' '));
            }
            for (Map.Entry<String, List<String>> f : filters.entrySet()) {
                List<String> have = values(r, p, f.getKey());
                boolean any = false;
                for (String want : f.getValue()) {
                    any |= have.contains(want.startsWith("all-") ? want.substring(4) : want);
                }
                ok &= any;
            }
            if (ok) {
                out.add(p);
            }
        }
        Comparator<JsonObject> order;
        if ("newest".equals(sortBy)) {
            order = Comparator.comparing((JsonObject p) -> str(p, "added")).reversed();
        } else if ("price_low".equals(sortBy) || "price_high".equals(sortBy)) {
            order = Comparator.comparingDouble(p -> r.store.usdPrice(p));
            order = "price_high".equals(sortBy) ? order.reversed() : order;
        } else {
            order = Comparator.comparingDouble((JsonObject p) -> num(p, "sales")).reversed();
        }
        out.sort(order);
        return out;
    }

    /** Product beans for a grid tile, which has room for three colour squares: colors_num keeps the full count. */
    static JsonArray tiles(Req r, List<JsonObject> products) {
        JsonArray beans = r.store.productBeans(r, products);
        for (JsonElement b : beans) {
            JsonArray colors = arr(b.getAsJsonObject(), "colors");
            while (colors.size() > 3) {
                colors.remove(3);
            }
        }
        return beans;
    }

    static List<JsonObject> page(List<JsonObject> all, int offset, int limit) {
        return offset >= all.size() || offset < 0 ? new ArrayList<>() : all.subList(offset, Math.min(all.size(), offset + limit));
    }

    private static JsonObject filterBean(Req r, String key, JsonObject def, List<String> selected, List<JsonObject> products) {
        JsonArray options = new JsonArray();
        boolean isColor = "colors".equals(key);
        if (isColor) {
            List<String> families = new ArrayList<>();
            List<String> colors = new ArrayList<>();
            for (JsonObject p : products) {
                for (JsonElement c : arr(p, "colors")) {
                    String name = str(c.getAsJsonObject(), "name");
                    String family = str(obj(obj(r.store.data, "colors"), name), "family");
                    if (!families.contains(family)) {
                        families.add(family);
                    }
                    if (!colors.contains(name)) {
                        colors.add(name);
                    }
                }
            }
            for (String family : families) {
                options.add(obj("name", "All " + family, "key", "all-" + family, "is_colors_family", true, "is_all_colors", false,
                        "selected", selected.contains("all-" + family), "ext", obj("hex", "", "color_img_url", "", "outer_hex", "")));
            }
            for (String name : colors) {
                String hex = str(obj(obj(r.store.data, "colors"), name), "hex");
                options.add(obj("name", name, "key", slug(name), "is_colors_family", false, "is_all_colors", false,
                        "selected", selected.contains(slug(name)), "ext", obj("hex", hex, "outer_hex", hex, "color_img_url", "", "tick", "")));
            }
        } else {
            for (JsonElement e : arr(def, "options")) {
                JsonObject o = e.getAsJsonObject();
                options.add(obj("name", str(o, "name"), "key", str(o, "key"), "selected", selected.contains(str(o, "key"))));
            }
        }
        // The app sends a filter's selection under its key (a colour family under family_key) as it is.
        return obj("name", isColor ? "Color" : str(def, "name"), "key", "filter-" + key, "isColor", isColor, "selected", !selected.isEmpty(),
                "supportsMultipleSelection", true, "family_key", isColor ? "filter-colors-family" : null, "options", options);
    }

    /** The Category bean of a category key with its children, filters (selected from the query) and sort types. */
    static Object category(Req r, String key, Map<String, String> query) throws ApiError {
        JsonObject c = categoryData(r, key);
        if (c == null) {
            throw ApiError.notFound("No such category");
        }
        return categoryBean(r, c, query);
    }

    static JsonObject categoryBean(Req r, JsonObject c, Map<String, String> query) {
        String key = str(c, "key");
        JsonArray children = new JsonArray();
        for (JsonElement e : arr(r.store.data, "categories")) {
            JsonObject child = e.getAsJsonObject();
            if (str(child, "parent").equals(key)) {
                children.add(obj("id", str(child, "id"), "key", str(child, "key"), "name", str(child, "name"),
                        "title", str(child, "title"), "selected", false));
            }
        }
        JsonObject filterOwner = c.has("filters") || !c.has("parent") ? c : categoryData(r, str(c, "parent"));
        List<JsonObject> products = find(r, key, query.get("q"), new LinkedHashMap<>(), null);
        Map<String, List<String>> selected = filters(query);
        JsonArray filters = new JsonArray();
        if (!products.isEmpty()) {
            for (JsonElement e : arr(filterOwner, "filters")) {
                String fk = e.getAsString();
                List<String> sel = new ArrayList<>(selected.getOrDefault(fk, new ArrayList<>()));
                sel.addAll(selected.getOrDefault("colors-family".equals(fk) ? "" : fk + "-family", new ArrayList<>()));
                if ("colors".equals(fk)) {
                    sel.addAll(selected.getOrDefault("colors-family", new ArrayList<>()));
                }
                filters.add(filterBean(r, fk, obj(obj(r.store.data, "filters"), fk), sel, products));
            }
        }
        JsonArray sorts = new JsonArray();
        for (JsonElement e : arr(r.store.data, "sort_types")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (query.containsKey("sort_by")) {
                s.addProperty("selected", str(s, "key").equals(query.get("sort_by")));
            }
            sorts.add(s);
        }
        JsonArray banners = new JsonArray();
        for (JsonElement e : arr(c, "banners")) {
            banners.add(expand(r, e));
        }
        return obj("id", str(c, "id"), "key", key, "name", str(c, "name"), "title", str(c, "title"),
                "searchable", bool(c, "searchable"), "children", children, "filters", filters,
                "sortTypes", sorts, "secondary_banner", obj("list", banners));
    }

    static JsonObject timer(Req r) {
        long now = System.currentTimeMillis();
        if (now >= r.store.flashEnd() || arr(obj(r.store.data, "flash_sale"), "goods").size() == 0) {
            return null;
        }
        return obj("start_time", Store.format(r.store.flashStart(), Store.DATE_TIME), "end_time", Store.format(r.store.flashEnd(), Store.DATE_TIME),
                "current_time", Store.format(now, Store.DATE_TIME), "max_value", String.valueOf((int) num(obj(r.store.data, "flash_sale"), "max_value")));
    }

    private static int pageSize(Req r) {
        int limit = r.qInt("limit", 0);
        return limit > 0 ? limit : (int) num(r.store.data, "page_size");
    }

    /** ProductBean {list, total, flash_sale_info} of the query, or null when the page is empty. */
    private static JsonObject productsOfQuery(Req r) {
        List<JsonObject> all = find(r, r.q("category"), r.q("q"), filters(r.query), r.q("sort_by"));
        List<JsonObject> page = page(all, Math.max(r.qInt("offset", 0), 0), pageSize(r));
        if (page.isEmpty()) {
            return null;
        }
        return obj("list", tiles(r, page), "total", all.size(), "category", r.q("category"), "flash_sale_info", timer(r));
    }

    static Object listPage(Req r) throws ApiError {
        JsonObject c = categoryData(r, r.q("category"));
        if (c == null && r.q("q").isEmpty()) {
            throw ApiError.notFound("No such category");
        }
        JsonObject filters = c != null ? categoryBean(r, c, r.query)
                : categoryBean(r, obj("key", "", "name", "Search", "title", r.q("q"), "filters", arr(r.store.data, "search_filters")), r.query);
        return obj("filters", filters, "products", productsOfQuery(r));
    }

    static Object productsList(Req r) throws ApiError {
        JsonObject products = productsOfQuery(r);
        if (products == null) {
            throw ApiError.notFound("No more products");
        }
        return products;
    }

    static Object productsOfCategory(Req r) throws ApiError {
        String key = categoryById(r, r.p("id"));
        List<JsonObject> all = find(r, key, null, filters(r.query), r.q("sort_by"));
        return tiles(r, page(all, Math.max(r.qInt("offset", 0), 0), pageSize(r)));
    }

    // ---- home ----

    /** Content of data.json with relative image paths made absolute and goods_ids turned into product contents. */
    static JsonElement expand(Req r, JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(expand(r, item));
            }
            return out;
        } else if (!e.isJsonObject()) {
            return e;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
            String k = kv.getKey();
            JsonElement v = kv.getValue();
            if ("goods_ids".equals(k)) {
                JsonArray contents = new JsonArray();
                for (JsonObject p : r.store.productsByIds(v.getAsJsonArray())) {
                    contents.add(contentBean(r, p));
                }
                out.add("contents", contents);
            } else if (v.isJsonPrimitive() && (k.endsWith("img_url") || k.equals("img_src") || k.equals("banner") || k.equals("video_url") || k.equals("img"))) {
                out.addProperty(k, r.store.url(r, v.getAsString()));
            } else {
                out.add(k, expand(r, v));
            }
        }
        return out;
    }

    /** A ContentsBean: a product with the tile fields. */
    static JsonObject contentBean(Req r, JsonObject p) {
        JsonObject b = r.store.productBean(r, p);
        b.addProperty("img_url", str(b, "goods_img"));
        b.addProperty("title", str(p, "goods_name"));
        b.add("uri", obj("page_type", 3, "open_style", 0, "page_param", obj("link_url", str(b, "goods_url"))));
        return b;
    }

    static Object tabSearch(Req r) {
        JsonObject tab = expand(r, obj(r.store.data, "tab_search")).getAsJsonObject();
        for (JsonElement tag : arr(tab, "tags")) {
            JsonObject t = tag.getAsJsonObject();
            t.addProperty("title", str(t, "name"));
            t.addProperty("text", str(t, "name"));
            t.add("uri", obj("page_type", 2, "open_style", 0, "page_param", obj("q", str(t, "name"))));
        }
        return Store.envelope(0, "success", tab);
    }

    private static JsonArray module(Req r, String type, String title, List<JsonObject> products) {
        JsonArray out = new JsonArray();
        if (products.isEmpty()) {
            return out;
        }
        JsonArray contents = new JsonArray();
        for (JsonObject p : products) {
            contents.add(contentBean(r, p));
        }
        out.add(obj("type", "gap", "layout", obj("height", 12, "background_color", "#FFFFFF")));
        out.add(obj("type", type, "data", obj("title", title, "sub_title", "", "contents", contents,
                "uri", obj("page_type", 2, "open_style", 0, "page_param", obj("sort_by", "popularity")))));
        return out;
    }

    /** The goods of the posted recently-viewed records, newest first, each once. */
    private static List<JsonObject> recentlyViewed(Req r) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement body = r.json();
        for (JsonElement e : body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
            JsonObject p = e.isJsonObject() ? r.store.product(str(e.getAsJsonObject(), "id")) : null;
            if (p != null && !out.contains(p) && out.size() < 12) {
                out.add(p);
            }
        }
        return out;
    }

    static Object homeModules(Req r) {
        List<JsonObject> popular = find(r, null, null, new LinkedHashMap<>(), "popularity");
        return obj("recently_viewed", module(r, "recently_viewed", "Recently Viewed", recentlyViewed(r)),
                "most_popular", module(r, "most_popular", "Most Popular", page(popular, 0, 8)));
    }

    static Object flashSale(Req r) {
        JsonObject info = timer(r);
        if (info == null) {
            return new JsonObject();
        }
        JsonObject sale = obj(r.store.data, "flash_sale");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : arr(sale, "goods")) {
            JsonObject p = r.store.product(str(e.getAsJsonObject(), "goods_id"));
            if (p != null) {
                goods.add(p);
            }
        }
        int limit = r.qInt("limit", 0) > 0 ? r.qInt("limit", 0) : goods.size();
        List<JsonObject> page = page(goods, Math.max(r.qInt("offset", 0), 0), limit);
        JsonArray noResult = new JsonArray();
        if (page.isEmpty()) {
            noResult.add(obj("title", "You may also like",
                    "list", tiles(r, page(find(r, null, null, new LinkedHashMap<>(), "popularity"), 0, 6))));
        }
        return obj("flash_sale_tip", expand(r, obj(sale, "tip")), "flash_sale_info", info,
                "prod_list", tiles(r, page), "no_result", noResult);
    }

    // ---- collections ----

    private static List<JsonObject> collectionGoods(Req r, JsonObject c) {
        if (c.has("goods_ids")) {
            return r.store.productsByIds(arr(c, "goods_ids"));
        }
        Map<String, String> q = new LinkedHashMap<>();
        obj(c, "query").entrySet().forEach(e -> q.put(e.getKey(), e.getValue().getAsString()));
        return find(r, q.get("category"), q.get("q"), filters(q), q.get("sort_by"));
    }

    static Object lookingFor(Req r) throws ApiError {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : arr(r.store.data, "looking_for")) {
            all.add(e.getAsJsonObject());
        }
        List<JsonObject> page = page(all, Math.max(r.qInt("offset", 0), 0), pageSize(r));
        if (page.isEmpty()) {
            throw ApiError.notFound("No more collections");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : page) {
            list.add(expand(r, obj("collection_id", str(c, "collection_id"), "title", str(c, "title"),
                    "slogan", str(c, "slogan"), "img_url", str(c, "img_url"))));
        }
        return obj("list", list);
    }

    static Object lookingForList(Req r) throws ApiError {
        for (JsonElement e : arr(r.store.data, "looking_for")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "collection_id").equals(r.p("id"))) {
                List<JsonObject> page = page(collectionGoods(r, c), Math.max(r.qInt("offset", 0), 0), pageSize(r));
                if (page.isEmpty()) {
                    throw ApiError.notFound("No more products");
                }
                return obj("img_url", r.store.url(r, str(c, "img_url")), "title", str(c, "title"), "slogan", str(c, "slogan"),
                        "goods_list", tiles(r, page));
            }
        }
        throw ApiError.notFound("No such collection");
    }

    static Object goodsRecommend(Req r) {
        JsonObject rec = obj(obj(r.store.data, "goods_recommend"), r.p("rec_id"));
        if (rec.size() == 0) {
            return Store.envelope(404, "This recommendation has ended", null);
        }
        return Store.envelope(0, "success", obj("page_title", str(rec, "page_title"), "banner", r.store.url(r, str(rec, "banner")),
                "title", str(rec, "title"), "subtitle", str(rec, "subtitle"), "goods_list", tiles(r, collectionGoods(r, rec))));
    }

    // ---- search ----

    static Object search(Req r) throws ApiError {
        String category = r.q("type").isEmpty() ? null : categoryById(r, r.q("type"));
        List<JsonObject> found = find(r, category, r.q("q"), new LinkedHashMap<>(), null);
        JsonArray cats = new JsonArray();
        for (JsonElement e : arr(r.store.data, "categories")) {
            JsonObject c = e.getAsJsonObject();
            int n = 0;
            for (JsonObject p : found) {
                n += inCategory(r, p, str(c, "key")) ? 1 : 0;
            }
            if (n > 0) {
                cats.add(obj("id", str(c, "id"), "key", str(c, "key"), "name", str(c, "name"), "count", n));
            }
        }
        return obj("q", r.q("q"), "total", found.size(), "categories", cats);
    }

    static Object searchProducts(Req r) throws ApiError {
        String category = r.q("type").isEmpty() ? null : categoryById(r, r.q("type"));
        List<JsonObject> found = find(r, category, r.q("q"), filters(r.query), r.q("sort_by"));
        return tiles(r, page(found, Math.max(r.qInt("offset", 0), 0), pageSize(r)));
    }

    // ---- dress finder ----

    static Object dressFinderQuestions(Req r) {
        JsonObject role = obj(obj(obj(r.store.data, "dress_finder"), "roles"), r.p("role"));
        if (role.size() == 0) {
            return Store.envelope(404, "No dress finder for this role", null);
        }
        JsonArray questions = new JsonArray();
        for (JsonElement e : arr(role, "questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonArray answers = new JsonArray();
            for (JsonElement a : arr(q, "answers")) {
                JsonObject ans = a.getAsJsonObject();
                answers.add(obj("answerId", str(ans, "answerId"), "content", obj("text", str(ans, "text"),
                        "imgUrl", r.store.url(r, str(ans, "imgUrl"))), "selected", false));
            }
            // The quiz lays answers out by type: large pictures unless the data file says "image_s" or "text".
            questions.add(obj("key", str(q, "key"), "title", str(q, "title"), "subTitle", str(q, "subTitle"),
                    "answerType", q.has("answerType") ? str(q, "answerType") : "image_l",
                    "multiple", bool(q, "multiple"), "selectedQty", 0, "answers", answers));
        }
        return Store.envelope(0, "success", obj("questions", questions));
    }

    /** Turns the chosen answers into a product filter; goods already in the given showrooms are left out. */
    static Object dressFinderAnswers(Req r) {
        JsonObject roles = obj(obj(r.store.data, "dress_finder"), "roles");
        List<String> chosen = new ArrayList<>();
        try {
            for (JsonElement group : JsonParser.parseString(r.q("answers").isEmpty() ? "[]" : r.q("answers")).getAsJsonArray()) {
                for (JsonElement id : group.isJsonArray() ? group.getAsJsonArray() : new JsonArray()) {
                    chosen.add(id.getAsString());
                }
            }
        } catch (RuntimeException e) {
            return Store.envelope(400, "The answers could not be read", null);
        }
        JsonObject role = null;
        Map<String, List<String>> filters = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> rk : roles.entrySet()) {
            for (JsonElement q : arr(rk.getValue().getAsJsonObject(), "questions")) {
                for (JsonElement a : arr(q.getAsJsonObject(), "answers")) {
                    JsonObject ans = a.getAsJsonObject();
                    if (chosen.contains(str(ans, "answerId"))) {
                        role = role == null ? rk.getValue().getAsJsonObject() : role;
                        for (Map.Entry<String, JsonElement> f : obj(ans, "filter").entrySet()) {
                            List<String> values = filters.computeIfAbsent(f.getKey(), k -> new ArrayList<>());
                            for (String v : Store.strings(f.getValue().getAsJsonArray())) {
                                if (!values.contains(v)) {
                                    values.add(v);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (role == null) {
            return Store.envelope(404, "No matching dresses", null);
        }
        JsonArray except = new JsonArray();
        try {
            for (JsonElement id : JsonParser.parseString(r.q("showroomIds").isEmpty() ? "[]" : r.q("showroomIds")).getAsJsonArray()) {
                JsonObject s = r.store.showrooms.get(id.getAsString());
                for (JsonElement f : arr(s, "favorites")) {
                    except.add(str(f.getAsJsonObject(), "goods_id"));
                }
            }
        } catch (RuntimeException e) {
            return Store.envelope(400, "The showrooms could not be read", null);
        }
        if (find(r, str(role, "cat_name"), null, filters, null).isEmpty()) {
            return Store.envelope(404, "No matching dresses", null);
        }
        JsonObject filterJson = new JsonObject();
        filters.forEach((k, v) -> filterJson.add(k, Store.list(v)));
        return Store.envelope(0, "success", obj("dressType", str(role, "dress_type"), "catName", str(role, "cat_name"),
                "sort_by", str(role, "sort_by"), "filters", filterJson, "exceptGoodsIds", except));
    }

    static Object dressFinderGoods(Req r) {
        JsonElement body = r.json();
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        Map<String, List<String>> filters = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> f : obj(in, "filters").entrySet()) {
            if (f.getValue().isJsonArray()) {
                filters.put(f.getKey(), Store.strings(f.getValue().getAsJsonArray()));
            }
        }
        List<String> except = Store.strings(arr(in, "exceptGoodsIds"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : find(r, r.q("cat_name"), null, filters, r.q("sort_by"))) {
            if (!except.contains(str(p, "goods_id"))) {
                all.add(p);
            }
        }
        int limit = r.qInt("limit", 20) > 0 ? r.qInt("limit", 20) : 20;
        JsonArray list = new JsonArray();
        for (JsonObject p : page(all, (Math.max(r.qInt("page", 1), 1) - 1) * limit, limit)) {
            JsonObject c = r.store.color(p, "");
            list.add(obj("goodsId", str(p, "goods_id"), "goodsName", str(p, "goods_name"), "goodsUrl", r.store.goodsUrl(r, str(p, "goods_id")),
                    "imgUrl", r.store.url(r, str(p, "img")), "shopPriceDisplay", r.store.money(r.store.price(r.store.usdPrice(p), r.country()), r.country()),
                    "colorId", c == null ? "" : str(c, "id"), "showroom_id", ""));
        }
        return Store.envelope(0, "success", obj("prodList", list, "total", all.size()));
    }

    // ---- tracking ----

    static Object track(Req r, JsonObject entry) {
        entry.addProperty("owner", r.owner());
        entry.addProperty("time", Store.now());
        r.store.tracking.add(entry);
        return Store.ok();
    }
}
