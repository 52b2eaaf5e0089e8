/*
 * Part of the stand-in for the shop's backend (see LocalServer): showrooms (shared wish lists of a
 * bridal party), their favorites, members and votes, in the snake_case showrooms/* style, the
 * favorites helper (showrooms/status|goods) and the camelCase dress-finder style (showroom*).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.arr;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.str;

class ShowroomHandlers {

    static void register(LocalServer s) {
        s.route("GET", "showrooms", ShowroomHandlers::list);
        s.route("POST", "showrooms", ShowroomHandlers::create);
        s.route("GET", "showrooms/status", ShowroomHandlers::status);
        s.route("POST", "showrooms/goods", ShowroomHandlers::addGoods);
        s.route("DELETE", "showrooms/goods", ShowroomHandlers::deleteGoods);
        s.route("GET", "showrooms/{id}", r -> listBean(r, showroom(r, r.p("id"))));
        s.route("PUT", "showrooms/{id}", ShowroomHandlers::edit);
        s.route("DELETE", "showrooms/{id}", ShowroomHandlers::delete);
        s.route("GET", "showrooms/{id}/favorites", ShowroomHandlers::favorites);
        s.route("GET", "showrooms/{id}/favorites/{favorite_id}", ShowroomHandlers::favorite);
        s.route("PUT", "showrooms/{id}/favorites/{favorite_id}", ShowroomHandlers::editFavorite);
        s.route("DELETE", "showrooms/{id}/favorites/{favorite_id}", ShowroomHandlers::deleteFavorite);
        s.route("PUT", "showrooms/{id}/favorites/{favorite_id}/like", ShowroomHandlers::like);
        s.route("GET", "showrooms/{id}/friends", ShowroomHandlers::friends);
        s.route("DELETE", "showrooms/{id}/friends/{friend_id}", ShowroomHandlers::deleteFriend);
        s.route("GET", "showrooms/{id}/recommend", ShowroomHandlers::recommend);
        s.route("POST", "showroom", ShowroomHandlers::createForDressFinder);
        s.route("POST", "showroom/favorites", ShowroomHandlers::dressFinderFavorites);
    }

    static int limit(Req r) {
        return (int) num(r.store.data, "showroom_limit");
    }

    static int deletableCount(Req r, JsonObject user) {
        int n = 0;
        for (JsonObject s : r.store.showroomsOf(user)) {
            n += str(s, "owner").equals(str(user, "user_id")) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject showroom(Req r, String id) throws ApiError {
        JsonObject user = r.user();
        JsonObject s = r.store.showrooms.get(id);
        if (s == null) {
            throw ApiError.bad(61204, "This showroom no longer exists");
        }
        if (!Store.isMember(s, str(user, "user_id"))) {
            throw ApiError.bad(63201, "You have no access to this showroom");
        }
        return s;
    }

    private static JsonObject newShowroom(Req r, String name, String date, String role) throws ApiError {
        JsonObject user = r.user();
        if (deletableCount(r, user) >= limit(r)) {
            throw ApiError.bad(61302, "You can create up to " + limit(r) + " showrooms");
        }
        String id = r.store.nextId("");
        long wedding = date == null ? 0 : Store.parseTime(date);
        JsonObject s = obj("showroom_id", id, "owner", str(user, "user_id"),
                "showroom_name", name == null || name.trim().isEmpty() ? "My Showroom " + (deletableCount(r, user) + 1) : name,
                "wedding_date", wedding > 0 ? Store.format(wedding, "yyyy-MM-dd") : str(user, "wedding_date"),
                "role", role == null ? "" : role, "created", Store.now(), "members", new JsonArray(), "favorites", new JsonArray());
        r.store.showrooms.put(id, s);
        return s;
    }

    static JsonObject listBean(Req r, JsonObject s) throws ApiError {
        JsonObject user = r.user();
        String wedding = str(s, "wedding_date");
        long end = r.store.partyEnd(s);
        boolean ordered = false;
        for (JsonObject o : r.store.orders.values()) {
            ordered |= str(o, "party_id").equals(str(s, "showroom_id"));
        }
        return obj("showroom_id", str(s, "showroom_id"), "showroom_name", str(s, "showroom_name"),
                "wedding_date", wedding.isEmpty() ? "" : Store.format(Store.parseTime(wedding), "MM/dd/yyyy"),
                "role", str(s, "role"), "can_del", str(s, "owner").equals(str(user, "user_id")),
                "order_status", System.currentTimeMillis() > end ? 2 : ordered ? 1 : 0,
                "end_time", Store.format(end, Store.DATE_TIME), "now_time", Store.now(),
                "invite_showroom_url", r.base() + "showroom/invite/" + str(s, "showroom_id"));
    }

    /** The camelCase ShowroomData of the dress finder and user-info. */
    static JsonObject showroomData(Req r, JsonObject s) {
        JsonObject user = r.userOrNull();
        boolean owner = user != null && str(s, "owner").equals(str(user, "user_id"));
        return obj("showroomId", str(s, "showroom_id"), "showroomIdDisplay", "#" + str(s, "showroom_id"),
                "roomName", str(s, "showroom_name"), "isOwner", owner ? 1 : 0, "isDelete", owner ? 1 : 0,
                "isFirstTime", arr(s, "favorites").size() == 0 ? 1 : 0,
                "endedTime", Store.format(r.store.partyEnd(s), Store.DATE_TIME), "lastAccessTime", str(s, "created"),
                "orderSn", "", "partyId", str(s, "showroom_id"), "systemTime", Store.now());
    }

    static Object list(Req r) throws ApiError {
        JsonArray out = new JsonArray();
        for (JsonObject s : r.store.showroomsOf(r.user())) {
            out.add(listBean(r, s));
        }
        if (out.size() == 0) {
            throw ApiError.notFound("No showroom yet");
        }
        return out;
    }

    static Object create(Req r) throws ApiError {
        return listBean(r, newShowroom(r, r.f("showroom_name"), r.f("wedding_date"), r.f("role")));
    }

    static Object edit(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        if (r.f("showroom_name") != null) {
            if (r.f("showroom_name").trim().isEmpty()) {
                throw ApiError.bad(62201, "Please enter a showroom name");
            }
            s.addProperty("showroom_name", r.f("showroom_name").trim());
        }
        if (r.f("wedding_date") != null) {
            long date = Store.parseTime(r.f("wedding_date"));
            s.addProperty("wedding_date", date > 0 ? Store.format(date, "yyyy-MM-dd") : "");
        }
        if (r.f("role") != null) {
            s.addProperty("role", r.f("role"));
        }
        return Store.ok();
    }

    static Object delete(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        if (!str(s, "owner").equals(str(r.user(), "user_id"))) {
            throw ApiError.bad(63201, "Only the owner can delete this showroom");
        }
        r.store.showrooms.remove(r.p("id"));
        return Store.ok();
    }

    private static JsonObject findFavorite(JsonObject s, String favoriteId) {
        for (JsonElement e : arr(s, "favorites")) {
            if (str(e.getAsJsonObject(), "favorite_id").equals(favoriteId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject favoriteOf(Req r, JsonObject s, String favoriteId, int code) throws ApiError {
        JsonObject f = findFavorite(s, favoriteId);
        if (f == null) {
            throw ApiError.bad(code, "This item was removed from the showroom");
        }
        return f;
    }

    private static String userName(Req r, String userId) {
        JsonObject u = r.store.users.get(userId);
        return u == null ? "" : str(u, "user_name");
    }

    /** A favorite as the showroom lists and detail read it (BaseProduct fields plus votes). */
    private static JsonObject favoriteBean(Req r, JsonObject s, JsonObject f) throws ApiError {
        String me = str(r.user(), "user_id");
        JsonObject p = r.store.product(str(f, "goods_id"));
        JsonObject b = p == null ? obj("goods_id", str(f, "goods_id"), "goods_name", "") : r.store.productBean(r, p);
        JsonObject chosen = null;
        for (JsonElement c : arr(b, "colors")) {
            if (str(c.getAsJsonObject(), "color_id").equals(str(f, "color_id"))) {
                chosen = c.getAsJsonObject();
            }
        }
        if (chosen != null) {
            b.add("selected_color", chosen);
            b.addProperty("goods_price", str(chosen, "goods_price"));
            b.addProperty("no_deal_price", str(chosen, "no_deal_price"));
        }
        int likes = 0;
        JsonArray likedBy = new JsonArray();
        for (Map.Entry<String, JsonElement> v : Store.obj(f, "votes").entrySet()) {
            if (v.getValue().getAsInt() > 0) {
                likes++;
                likedBy.add(userName(r, v.getKey()));
            }
        }
        JsonElement mine = Store.obj(f, "votes").get(me);
        b.addProperty("favorite_id", str(f, "favorite_id"));
        b.addProperty("ship_to", p == null ? "" : str(p, "ship_to"));
        b.addProperty("like_num", likes);
        b.addProperty("liked_status", mine == null ? 0 : mine.getAsInt());
        b.add("liked_friends", likedBy);
        b.addProperty("can_del", str(f, "added_by").equals(me) || str(s, "owner").equals(me));
        b.addProperty("added_by", userName(r, str(f, "added_by")));
        return b;
    }

    static Object favorites(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        JsonArray all = arr(s, "favorites");
        int offset = Math.max(r.qInt("offset", 0), 0);
        int limit = r.qInt("limit", 20) > 0 ? r.qInt("limit", 20) : 20;
        if (offset >= all.size()) {
            throw ApiError.notFound("No favorites yet");
        }
        JsonArray ids = new JsonArray();
        JsonArray goods = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject f = all.get(i).getAsJsonObject();
            ids.add(str(f, "favorite_id"));
            if (i >= offset && i < offset + limit) {
                goods.add(favoriteBean(r, s, f));
            }
        }
        return obj("total", all.size(), "id_list", ids, "goods_list", goods);
    }

    static Object favorite(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        return favoriteBean(r, s, favoriteOf(r, s, r.p("favorite_id"), 62202));
    }

    static Object editFavorite(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        JsonObject f = favoriteOf(r, s, r.p("favorite_id"), 62201);
        JsonObject p = r.store.product(str(f, "goods_id"));
        JsonObject c = p == null ? null : r.store.color(p, r.f("color_id") == null ? "" : r.f("color_id"));
        if (c == null || !str(c, "id").equals(r.f("color_id"))) {
            throw ApiError.bad(62201, "This colour is not offered for this item");
        }
        f.addProperty("color_id", str(c, "id"));
        return Store.ok();
    }

    static Object deleteFavorite(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        arr(s, "favorites").remove(favoriteOf(r, s, r.p("favorite_id"), 62202));
        return Store.ok();
    }

    static Object like(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        JsonObject f = favoriteOf(r, s, r.p("favorite_id"), 62202);
        String status = r.f("status");
        if (!"1".equals(status) && !"-1".equals(status) && !"0".equals(status)) {
            throw ApiError.bad(62201, "Unknown vote");
        }
        if (!f.has("votes")) {
            f.add("votes", new JsonObject());
        }
        f.getAsJsonObject("votes").addProperty(str(r.user(), "user_id"), Integer.parseInt(status));
        return Store.ok();
    }

    static Object friends(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        String me = str(r.user(), "user_id");
        boolean owner = str(s, "owner").equals(me);
        JsonArray members = new JsonArray();
        for (JsonElement e : arr(s, "members")) {
            JsonObject m = e.getAsJsonObject();
            members.add(obj("friend_id", str(m, "friend_id"), "friend_name", str(m, "friend_name"),
                    "can_del", owner || str(m, "user_id").equals(me)));
        }
        return obj("total", members.size() + 1, "owner", obj("friend_name", userName(r, str(s, "owner")), "is_self", owner),
                "members", members, "invite_showroom_url", r.base() + "showroom/invite/" + str(s, "showroom_id"));
    }

    static Object deleteFriend(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        String me = str(r.user(), "user_id");
        for (JsonElement e : arr(s, "members")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "friend_id").equals(r.p("friend_id"))) {
                if (!str(s, "owner").equals(me) && !str(m, "user_id").equals(me)) {
                    throw ApiError.bad(63201, "Only the owner can remove members");
                }
                arr(s, "members").remove(m);
                return Store.ok();
            }
        }
        throw ApiError.notFound("This member is no longer in the showroom");
    }

    /** Goods of the categories already favorited, that are not in the showroom yet. */
    static Object recommend(Req r) throws ApiError {
        JsonObject s = showroom(r, r.p("id"));
        List<String> cats = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : arr(s, "favorites")) {
            JsonObject p = r.store.product(str(e.getAsJsonObject(), "goods_id"));
            if (p != null) {
                cats.add(str(p, "cat"));
                ids.add(str(p, "goods_id"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.products()) {
            if ((cats.isEmpty() || cats.contains(str(p, "cat"))) && !ids.contains(str(p, "goods_id")) && out.size() < 10) {
                out.add(p);
            }
        }
        if (out.isEmpty()) {
            throw ApiError.notFound("No recommendations");
        }
        return obj("list", r.store.productBeans(r, out));
    }

    static Object status(Req r) throws ApiError {
        JsonObject user = r.user();
        String goodsId = r.q("goods_id");
        String colorId = r.q("color_id");
        JsonArray out = new JsonArray();
        for (JsonObject s : r.store.showroomsOf(user)) {
            String status = "0";
            String favoriteId = null;
            for (JsonElement e : arr(s, "favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "goods_id").equals(goodsId) && (colorId.isEmpty() || str(f, "color_id").equals(colorId))) {
                    status = str(f, "added_by").equals(str(user, "user_id")) ? "2" : "1";
                    favoriteId = str(f, "favorite_id");
                }
            }
            out.add(obj("showroom_id", str(s, "showroom_id"), "showroom_name", str(s, "showroom_name"),
                    "status", status, "favorite_id", favoriteId));
        }
        return out;
    }

    /** Adds goods (with a colour) to a showroom; returns the favorite. */
    private static JsonObject addFavorite(Req r, String showroomId, String goodsId, String colorId) throws ApiError {
        JsonObject s = r.store.showrooms.get(showroomId == null ? "" : showroomId);
        if (s == null) {
            throw ApiError.bad(61201, "This showroom no longer exists");
        }
        if (!Store.isMember(s, str(r.user(), "user_id"))) {
            throw ApiError.bad(61202, "You have no access to this showroom");
        }
        JsonObject p = r.store.product(goodsId == null ? "" : goodsId);
        if (p == null) {
            throw ApiError.bad(61101, "This item is no longer available");
        }
        JsonObject c = r.store.color(p, colorId == null ? "" : colorId);
        String color = c == null ? "" : str(c, "id");
        for (JsonElement e : arr(s, "favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "goods_id").equals(goodsId) && str(f, "color_id").equals(color)) {
                throw ApiError.bad(61203, "This item is already in the showroom");
            }
        }
        if (arr(s, "favorites").size() >= num(r.store.data, "showroom_max_favorites")) {
            throw ApiError.bad(61301, "This showroom is full");
        }
        JsonObject f = obj("favorite_id", r.store.nextId(""), "goods_id", goodsId, "color_id", color,
                "added_by", str(r.user(), "user_id"), "votes", new JsonObject());
        arr(s, "favorites").add(f);
        return f;
    }

    static Object addGoods(Req r) throws ApiError {
        return obj("favorite_id", str(addFavorite(r, r.f("showroom_id"), r.f("goods_id"), r.f("color_id")), "favorite_id"));
    }

    static Object deleteGoods(Req r) throws ApiError {
        String me = str(r.user(), "user_id");
        for (JsonObject s : r.store.showroomsOf(r.user())) {
            JsonObject f = findFavorite(s, r.q("favorite_id"));
            if (f != null) {
                if (!str(f, "added_by").equals(me) && !str(s, "owner").equals(me)) {
                    throw ApiError.bad(61203, "Only the one who added it can remove this item");
                }
                arr(s, "favorites").remove(f);
                return Store.ok();
            }
        }
        throw ApiError.bad(61203, "This item is no longer in the showroom");
    }

    static Object createForDressFinder(Req r) throws ApiError {
        JsonObject s;
        try {
            s = newShowroom(r, null, null, null);
        } catch (ApiError e) {
            if (e.status == 400) {
                return Store.envelope(e.code, e.getMessage(), null);
            }
            throw e;
        }
        JsonArray list = new JsonArray();
        for (JsonObject room : r.store.showroomsOf(r.user())) {
            list.add(showroomData(r, room));
        }
        return Store.envelope(0, "success", obj("showroomId", str(s, "showroom_id"),
                "showroomIdDisplay", "#" + str(s, "showroom_id"), "showroomList", list));
    }

    static Object dressFinderFavorites(Req r) throws ApiError {
        r.user();
        JsonElement body = r.json();
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        int added = 0;
        for (JsonElement id : arr(in, "showroom_id")) {
            try {
                addFavorite(r, id.getAsString(), str(in, "goods_id"), str(in, "color_id"));
                added++;
            } catch (ApiError e) {
                if (e.code != 61203) {
                    return Store.envelope(e.code, e.getMessage(), null);
                }
            }
        }
        return Store.envelope(0, "success", obj("added", added));
    }
}
