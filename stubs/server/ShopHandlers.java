/*
 * Part of the stand-in for the shop's backend (see LocalServer): cart, checkout, addresses, orders
 * and payment. Totals are computed from the cart or order lines, the shipping table, the coupon and
 * the province tax. Charging a card or PayPal is a billing service: after the field checks the charge
 * goes to LocalServer.charge, which declines it unless a test handed in billing of its own.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static server.Store.arr;
import static server.Store.bool;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.str;

/**
 * Maps each cart, checkout, address, order and payment route to a static handler that reads and
 * changes the shared Store: carts, chosen parties and event dates keyed by owner(), addresses
 * keyed by owner plus ":shipping" or ":billing", and orders keyed by order_sn. LocalServer runs
 * every handler while holding the store's lock, so in-place edits of cart lines and orders need no
 * locks of their own. createOrder copies each cart line with a unit_usd snapshot, which unitPrice
 * then prefers, and clears the cart. fees chains subtotal, coupon, shipping on the discounted
 * value and province tax, and a pay_status of "2" makes unpaid() refuse further edits.
 */
class ShopHandlers {

    static void register(LocalServer s) {
        s.route("GET", "cart", ShopHandlers::getCart);
        s.route("POST", "cart", ShopHandlers::addToCart);
        s.route("PUT", "cart", ShopHandlers::updateCart);
        s.route("GET", "cart/status", ShopHandlers::cartStatus);
        s.route("GET", "cart/parties", ShopHandlers::parties);
        s.route("PUT", "cart/parties/selected", ShopHandlers::selectParty);
        s.route("DELETE", "cart/{rec_id}", ShopHandlers::removeGoods);
        s.route("PUT", "cart/{rec_id}", ShopHandlers::rushGoods);
        s.route("GET", "coupons/{code}", ShopHandlers::checkCoupon);
        s.route("GET", "checkout", ShopHandlers::checkout);
        s.route("GET", "addresses/validation", ShopHandlers::validateAddress);
        s.route("GET", "addresses/{type}/default", ShopHandlers::defaultAddress);
        s.route("PUT", "addresses/{type}/default", ShopHandlers::editAddress);
        s.route("GET", "region", r -> r.store.data.get("regions"));
        s.route("GET", "shipping/methods/default", ShopHandlers::shippingMethod);
        s.route("GET", "shipping/methods/default/cost", ShopHandlers::shippingCost);
        s.route("GET", "payment/methods", r -> r.store.data.get("payment_methods"));
        s.route("POST", "order", ShopHandlers::createOrder);
        s.route("GET", "order/{order_sn}", ShopHandlers::orderInformation);
        s.route("PUT", "order/{order_sn}", ShopHandlers::updateOrder);
        s.route("GET", "order/{order_sn}/status", ShopHandlers::orderStatus);
        s.route("GET", "order/{order_sn}/fee", r -> fee(r, order(r)));
        s.route("GET", "order/{order_sn}/goods", r -> orderGoods(r, order(r)));
        s.route("GET", "order/{order_sn}/address", r -> order(r).get("shipping_address"));
        s.route("PUT", "user/event_date", ShopHandlers::eventDate);
        s.route("POST", "payment/pay/{order_sn}", ShopHandlers::pay);
        s.route("GET", "payments/pay/{order_sn}", ShopHandlers::payStatus);
    }

    // ---- cart ----

    static List<JsonObject> cart(Req r) {
        return r.store.carts.computeIfAbsent(r.owner(), k -> new ArrayList<>());
    }

    static int count(List<JsonObject> lines) {
        int n = 0;
        for (JsonObject line : lines) {
            n += (int) num(line, "qty");
        }
        return n;
    }

    private static JsonObject line(Req r, String recId) throws ApiError {
        for (JsonObject line : cart(r)) {
            if (str(line, "rec_id").equals(recId)) {
                return line;
            }
        }
        throw ApiError.notFound("This item was removed from your bag; please refresh");
    }

    private static JsonObject product(Req r, JsonObject line) {
        JsonObject p = r.store.product(str(line, "goods_id"));
        return p == null ? new JsonObject() : p;
    }

    /** Unit price of a line in the country's currency: the order's snapshot, else today's price. */
    static double unitPrice(Req r, JsonObject line, String country) {
        double usd = line.has("unit_usd") ? num(line, "unit_usd") : r.store.usdPrice(product(r, line));
        if (bool(line, "is_custom")) {
            usd += num(r.store.data, "custom_size_fee");
        }
        return r.store.price(usd, country);
    }

    static double rushFee(Req r, JsonObject line, String country) {
        return bool(line, "rushed") ? r.store.price(num(product(r, line), "rush_fee"), country) * num(line, "qty") : 0;
    }

    /** Units left for a line's colour and size; -1 = made to order. */
    static int stockOf(Req r, JsonObject line) {
        return Store.stock(product(r, line), str(line, "color"), bool(line, "is_custom") ? null : str(line, "size"));
    }

    static boolean available(Req r, JsonObject line) {
        JsonObject p = r.store.product(str(line, "goods_id"));
        int stock = p == null ? 0 : stockOf(r, line);
        return p != null && !bool(p, "off_sale") && (stock < 0 || stock >= num(line, "qty"));
    }

    private static JsonObject timeBean(JsonArray days, String what) {
        int min = days.size() > 0 ? days.get(0).getAsInt() : 0;
        int max = days.size() > 1 ? days.get(1).getAsInt() : min;
        return obj("description", what + " " + min + "-" + max + " business days", "min", min, "max", max, "unit", "day");
    }

    private static JsonObject nameValue(String name, String value) {
        return value == null || value.isEmpty() ? null : obj("name", name, "value", value);
    }

    private static JsonObject styles(JsonObject line) {
        JsonObject size = new JsonObject();
        if (bool(line, "is_custom")) {
            JsonArray items = new JsonArray();
            for (JsonElement e : arr(line, "custom_size")) {
                JsonObject item = e.getAsJsonObject();
                items.add(obj("key", str(item, "key"), "name", str(item, "key"), "value", str(item, "value"), "unit", "inch"));
            }
            size.add("custom_size", obj("name", "Custom Size", "items", items));
        } else {
            size.add("standard_size", obj("name", str(line, "size"), "items", new JsonArray()));
        }
        return obj("color", nameValue("Color", str(line, "color")), "sash_color", nameValue("Sash Color", str(line, "sash_color")),
                "size", size);
    }

    /** One GoodsInCartBean; a null line gives the suggested add-on row of the product. */
    static JsonObject lineBean(Req r, JsonObject line, JsonObject p, String country) {
        JsonObject c = r.store.color(p, line == null ? "" : str(line, "color"));
        if (line == null) {
            line = obj("rec_id", "", "goods_id", str(p, "goods_id"), "qty", 1, "color", c == null ? "" : str(c, "name"),
                    "size", arr(p, "sizes").size() > 0 ? arr(p, "sizes").get(0).getAsString() : "");
        }
        int stock = stockOf(r, line);
        double price = unitPrice(r, line, country);
        double noDeal = r.store.price(num(p, "no_deal_price"), country);
        JsonObject flash = r.store.flashSale(str(p, "goods_id"));
        boolean inCart = !str(line, "rec_id").isEmpty();
        JsonObject b = obj("rec_id", str(line, "rec_id"), "id", str(line, "rec_id"), "goods_id", str(p, "goods_id"),
                "name", str(p, "goods_name"), "price", price, "no_deal_price", noDeal > price ? noDeal : 0,
                "img_url", r.store.url(r, str(p, "img")), "qty", (int) num(line, "qty"), "editable", inCart,
                "estimated_time", timeBean(arr(p, "make_days"), "Ships in"),
                "max_quantity", String.valueOf(stock < 0 ? (int) num(r.store.data, "max_select_quantity") : stock),
                "max_select_quantity", String.valueOf((int) num(r.store.data, "max_select_quantity")),
                "has_stock", stock != 0, "stock_available", stock < 0 || stock >= num(line, "qty"),
                "available", available(r, line), "styles", styles(line),
                "bag_number_per_goods", num(p, "garment_bags"), "url", r.store.goodsUrl(r, str(p, "goods_id")),
                "prefix", bool(p, "is_clearance") ? "Final Sale" : "", "suffix", "", "tip", "",
                "edit_type", inCart ? (stock == 0 ? "delete" : str(p, "edit_type").isEmpty() ? "all" : str(p, "edit_type")) : "check",
                "ship_to", str(p, "ship_to"), "is_sample", bool(p, "is_sample"), "is_custom", bool(line, "is_custom"),
                "is_clearance", bool(p, "is_clearance"), "show_virtual_stock", false,
                "is_on_flash_sale", flash != null,
                "diff_value", flash == null ? "" : r.store.money(r.store.price(num(p, "price") - num(flash, "price"), country), country));
        if (num(p, "rush_fee") > 0) {
            b.add("rush", obj("rushed", bool(line, "rushed"), "rush_fee_per_goods", r.store.price(num(p, "rush_fee"), country),
                    "rush_time", timeBean(arr(p, "rush_days"), "Rush: ships in")));
        }
        return b;
    }

    /** The cart's signature: status_to_check carries it, cart/status compares it. */
    private static String signature(List<JsonObject> lines) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject line : lines) {
            sb.append(str(line, "rec_id")).append(':').append((int) num(line, "qty")).append(bool(line, "rushed") ? 'r' : '-').append(';');
        }
        return Integer.toHexString(sb.toString().hashCode());
    }

    static Object getCart(Req r) {
        Store st = r.store;
        String country = r.country();
        List<JsonObject> lines = cart(r);
        JsonArray rows = new JsonArray();
        double subtotal = 0;
        double rush = 0;
        int bags = 0;
        boolean dyed = false;
        boolean bride = false;
        List<String> cats = new ArrayList<>();
        List<String> inCart = new ArrayList<>();
        for (JsonObject line : lines) {
            JsonObject p = product(r, line);
            double price = unitPrice(r, line, country);
            subtotal += price * num(line, "qty");
            rush += rushFee(r, line, country);
            bags += (int) (num(p, "garment_bags") * num(line, "qty"));
            dyed |= bool(p, "dyed");
            cats.add(str(p, "cat"));
            bride |= CatalogHandlers.inCategory(r, p, "wedding-dresses");
            inCart.add(str(p, "goods_id"));
            rows.add(row(lineBean(r, line, p, country), price, (int) num(line, "qty")));
        }
        for (JsonElement e : arr(st.data, "cart_addons")) {
            JsonObject p = st.product(e.getAsString());
            if (!lines.isEmpty() && p != null && !inCart.contains(str(p, "goods_id"))) {
                rows.add(row(lineBean(r, null, p, country), unitPrice(r, obj("goods_id", str(p, "goods_id")), country), 1));
            }
        }
        List<JsonObject> recommend = new ArrayList<>();
        for (JsonObject p : st.products()) {
            if (cats.contains(str(p, "cat")) && !inCart.contains(str(p, "goods_id")) && recommend.size() < 6) {
                recommend.add(p);
            }
        }
        subtotal = round(subtotal);
        double shipping = lines.isEmpty() ? 0 : shippingFee(r, subtotal, country);
        JsonArray parties = new JsonArray();
        for (JsonObject s : st.showroomsOf(r.userOrNull())) {
            parties.add(st.bridalParty(s, st.cartParty.get(r.owner())));
        }
        JsonObject auto = autoCoupon(r, subtotal, country);
        return obj("goods_in_cart", rows, "parties", parties, "subtotal", subtotal, "rush_fee", round(rush),
                "shipping_fee", shipping, "total", round(subtotal + rush + shipping),
                "total_except_shipping_fee", round(subtotal + rush), "currency_symbol", str(st.currency(country), "symbol"),
                "original_shipping_fee_display", "", "dye_lot_url", dyed ? r.base() + "help/dye-lot" : "",
                "garment_bags", obj("url", r.base() + "help/garment-bags", "free_num", bags),
                "cart_recommend_goods", CatalogHandlers.tiles(r, recommend),
                "activity_coupon_code", auto == null ? "" : str(auto, "coupon_code"),
                "activity_coupon_bonus", auto == null ? 0 : num(auto, "bonus"),
                "has_bride", bride, "error_tips", new JsonArray(),
                "status_to_check", obj("cart_sig", signature(lines), "goods_number", String.valueOf(count(lines))));
    }

    private static JsonObject row(JsonObject bean, double price, int qty) {
        JsonArray goods = new JsonArray();
        goods.add(bean);
        return obj("name", "", "price", Store.plain(price), "no_deal_price", Store.plain(num(bean, "no_deal_price")),
                "qty", String.valueOf(qty), "goods_list", goods);
    }

    static Object addToCart(Req r) throws ApiError {
        JsonElement body = r.json();
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject p = r.store.product(str(in, "goods_id"));
        if (p == null || bool(p, "off_sale")) {
            throw ApiError.notFound("This item is no longer available");
        }
        int qty = str(in, "goods_number").isEmpty() ? 1 : (int) num(in, "goods_number");
        JsonObject select = obj(obj(in, "style"), "select");
        JsonArray custom = arr(obj(in, "style"), "custom_size");
        JsonObject c = r.store.color(p, str(select, "color"));
        String size = str(select, "size");
        List<String> sizes = Store.strings(arr(p, "sizes"));
        if (custom.size() == 0 && !sizes.isEmpty() && !sizes.contains(size)) {
            size = sizes.get(0);
        }
        JsonObject line = obj("rec_id", r.store.nextId(""), "goods_id", str(p, "goods_id"), "qty", qty,
                "color", c == null ? "" : str(c, "name"), "size", custom.size() > 0 ? "" : size,
                "sash_color", str(select, "sash_color"), "is_custom", custom.size() > 0, "custom_size", custom, "rushed", false);
        for (JsonObject old : cart(r)) {
            if (custom.size() == 0 && str(old, "goods_id").equals(str(line, "goods_id")) && str(old, "color").equals(str(line, "color"))
                    && str(old, "size").equals(str(line, "size")) && !bool(old, "is_custom")) {
                line = old;
                qty += (int) num(old, "qty");
            }
        }
        int stock = Store.stock(p, str(line, "color"), custom.size() > 0 ? null : str(line, "size"));
        if (qty < 1 || (stock >= 0 && qty > stock)) {
            throw ApiError.bad(41601, stock == 0 ? "This item is out of stock" : "Only " + stock + " left in stock");
        }
        line.addProperty("qty", qty);
        if (!cart(r).contains(line)) {
            cart(r).add(line);
        }
        return Store.ok();
    }

    /** Replaces the cart: lines missing from the array were deleted in the edit mode. */
    static Object updateCart(Req r) throws ApiError {
        JsonElement body = r.json();
        if (body == null || !body.isJsonArray()) {
            throw ApiError.bad(400, "The bag could not be read");
        }
        JsonArray edits = body.getAsJsonArray();
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : edits) {
            JsonObject edit = e.getAsJsonObject();
            JsonObject line = line(r, str(edit, "rec_id"));
            int qty = (int) num(edit, "goods_number");
            int stock = stockOf(r, line);
            if (qty < 1 || qty > num(r.store.data, "max_select_quantity") || (stock >= 0 && qty > stock)) {
                throw ApiError.bad(41601, "The quantity of " + str(product(r, line), "goods_name") + " is not available");
            }
            if (!kept.contains(line)) {
                kept.add(line);
            }
        }
        for (JsonElement e : edits) {
            JsonObject edit = e.getAsJsonObject();
            JsonObject line = line(r, str(edit, "rec_id"));
            line.addProperty("qty", (int) num(edit, "goods_number"));
            if (edit.has("rush") && num(product(r, line), "rush_fee") > 0) {
                line.addProperty("rushed", "enable".equals(str(edit, "rush")));
            }
        }
        cart(r).retainAll(kept);
        return Store.ok();
    }

    static Object removeGoods(Req r) throws ApiError {
        cart(r).remove(line(r, r.p("rec_id")));
        return Store.ok();
    }

    static Object rushGoods(Req r) throws ApiError {
        JsonObject line = line(r, r.p("rec_id"));
        if (num(product(r, line), "rush_fee") <= 0) {
            throw ApiError.bad(41602, "Rush production is not offered for this item");
        }
        line.addProperty("rushed", "enable".equals(r.f("rush")));
        return Store.ok();
    }

    static Object cartStatus(Req r) throws ApiError {
        List<JsonObject> lines = cart(r);
        String sig = r.q("cart_sig");
        if (!sig.isEmpty() && !sig.equals(signature(lines))) {
            throw ApiError.bad(43001, "Your shopping bag has changed; please refresh it");
        }
        JsonArray tips = new JsonArray();
        int unavailable = 0;
        for (JsonObject line : lines) {
            if (!available(r, line)) {
                unavailable++;
                tips.add(obj("code", 43002, "msg", str(product(r, line), "goods_name") + " is sold out in the chosen quantity"));
            }
        }
        return obj("is_empty", lines.isEmpty(), "available", unavailable == 0, "unavailable_num", unavailable, "error_tips", tips);
    }

    static Object parties(Req r) {
        JsonArray parties = new JsonArray();
        for (JsonObject s : r.store.showroomsOf(r.userOrNull())) {
            parties.add(r.store.bridalParty(s, r.store.cartParty.get(r.owner())));
        }
        return parties;
    }

    static Object selectParty(Req r) throws ApiError {
        String id = r.f("showroom_id");
        if (id == null || id.isEmpty()) {
            r.store.cartParty.remove(r.owner());
            return obj("id", id == null ? "" : id, "now_time", Store.now(), "end_time", "");
        }
        JsonObject s = r.store.showrooms.get(id);
        JsonObject user = r.userOrNull();
        if (s == null || user == null || !Store.isMember(s, str(user, "user_id"))) {
            throw ApiError.notFound("This bridal party was not found");
        }
        JsonObject party = r.store.bridalParty(s, id);
        if (bool(party, "disabled")) {
            throw ApiError.bad(41603, "The ordering window of this bridal party has ended");
        }
        r.store.cartParty.put(r.owner(), id);
        return obj("id", id, "now_time", str(party, "now_time"), "end_time", str(party, "end_time"));
    }

    // ---- money ----

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Shipping from the table (fees in the local currency): the row with the highest minimum not above the order value. */
    static double shippingFee(Req r, double value, String country) {
        double fee = 0;
        double best = -1;
        for (JsonElement e : arr(r.store.data, "shipping_costs")) {
            JsonObject row = e.getAsJsonObject();
            double min = r.store.price(num(row, "min"), country);
            if (value >= min && min > best) {
                best = min;
                fee = round(num(row, country));
            }
        }
        return fee;
    }

    static JsonObject couponData(Req r, String code) {
        for (JsonElement e : arr(r.store.data, "coupons")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The coupon's CouponResult for goods worth subtotal; throws when it cannot be used. */
    static JsonObject coupon(Req r, String code, double subtotal, String country) throws ApiError {
        JsonObject c = couponData(r, code);
        if (c == null) {
            throw ApiError.bad(51301, "The coupon code \"" + code + "\" is invalid");
        }
        if (Store.parseTime(str(c, "exp_time")) < System.currentTimeMillis()) {
            throw ApiError.bad(51302, "This coupon has expired");
        }
        double min = r.store.price(num(c, "min_amount"), country);
        if (subtotal < min) {
            throw ApiError.bad(51303, "Add " + r.store.money(round(min - subtotal), country) + " more to use this coupon");
        }
        boolean percent = "percent".equals(str(c, "type"));
        double bonus = round(percent ? subtotal * num(c, "value") / 100 : Math.min(subtotal, r.store.price(num(c, "value"), country)));
        JsonObject res = Store.ok();
        res.addProperty("coupon_code", str(c, "code"));
        res.addProperty("bonus", bonus);
        res.addProperty("coupon_percent_value", percent ? (int) num(c, "value") + "%" : "");
        res.addProperty("currency_symbol", str(r.store.currency(country), "symbol"));
        res.addProperty("range_text", min > 0 ? "On orders over " + r.store.money(min, country) : "On any order");
        res.addProperty("exp_time", str(c, "exp_time"));
        res.addProperty("coupon_type", str(c, "type"));
        res.addProperty("apply_type", "order");
        return res;
    }

    private static JsonObject autoCoupon(Req r, double subtotal, String country) {
        for (JsonElement e : arr(r.store.data, "coupons")) {
            if (bool(e.getAsJsonObject(), "auto")) {
                try {
                    return coupon(r, str(e.getAsJsonObject(), "code"), subtotal, country);
                } catch (ApiError ignored) {
                    // not usable for this cart
                }
            }
        }
        return null;
    }

    static double subtotal(Req r, List<JsonObject> lines, String country) {
        double sum = 0;
        for (JsonObject line : lines) {
            sum += unitPrice(r, line, country) * num(line, "qty");
        }
        return round(sum);
    }

    static Object checkCoupon(Req r) throws ApiError {
        JsonObject order = r.q("order_sn").isEmpty() ? null : order(r, r.q("order_sn"));
        String country = order == null ? r.country() : str(order, "country");
        return coupon(r, r.p("code"), subtotal(r, order == null ? cart(r) : lines(order), country), country);
    }

    static List<JsonObject> lines(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(order, "lines")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Tax ratio (percent) of the address's province from the regions. */
    static double taxRatio(Req r, JsonObject address) {
        for (JsonElement c : arr(r.store.data, "regions")) {
            if (str(c.getAsJsonObject(), "id").equals(str(address, "country_code"))) {
                for (JsonElement p : arr(c.getAsJsonObject(), "children")) {
                    if (str(p.getAsJsonObject(), "id").equals(str(address, "province_code"))) {
                        return num(p.getAsJsonObject(), "tax");
                    }
                }
            }
        }
        return 0;
    }

    /** Fees of lines: goods, rush, coupon, shipping, tax and the amount to pay. */
    static JsonObject fees(Req r, List<JsonObject> lines, String couponCode, JsonObject address, String country) {
        double goods = subtotal(r, lines, country);
        double rush = 0;
        for (JsonObject line : lines) {
            rush += rushFee(r, line, country);
        }
        double bonus = 0;
        String percent = "";
        if (couponCode != null && !couponCode.isEmpty()) {
            try {
                JsonObject c = coupon(r, couponCode, goods, country);
                bonus = num(c, "bonus");
                percent = str(c, "coupon_percent_value");
            } catch (ApiError e) {
                couponCode = "";
            }
        }
        double shipping = lines.isEmpty() ? 0 : shippingFee(r, goods - bonus, country);
        double ratio = address == null ? 0 : taxRatio(r, address);
        double tax = round((goods + rush - bonus) * ratio / 100);
        double amount = round(goods + rush - bonus + shipping + tax);
        return obj("goods_fee", Store.plain(goods), "rush_fee", Store.plain(round(rush)), "bonus_amount", Store.plain(bonus),
                "coupon_code", couponCode == null ? "" : couponCode, "coupon_percent_value", percent,
                "shipping_fee", shipping, "original_shipping_fee", "", "tax_fee", Store.plain(tax),
                "tax_ratio", ratio > 0 ? String.format("%s%%", Store.plain(ratio).replaceAll("\\.?0+$", "")) : "",
                "order_amount", Store.plain(amount), "currency_symbol", str(r.store.currency(country), "symbol"));
    }

    // ---- checkout and addresses ----

    private static long deliveryDate(Req r, List<JsonObject> lines) {
        int days = 0;
        for (JsonObject line : lines) {
            JsonArray make = arr(product(r, line), bool(line, "rushed") ? "rush_days" : "make_days");
            days = Math.max(days, make.size() > 1 ? make.get(1).getAsInt() : 0);
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, days + (int) num(r.store.data, "shipping_days"));
        return cal.getTimeInMillis();
    }

    static Object checkout(Req r) throws ApiError {
        JsonObject order = r.q("order_sn").isEmpty() ? null : order(r, r.q("order_sn"));
        List<JsonObject> lines = order == null ? cart(r) : lines(order);
        if (lines.isEmpty()) {
            throw ApiError.bad(50101, "Your shopping bag is empty");
        }
        String country = order == null ? r.country() : str(order, "country");
        JsonObject address = null;
        if (!r.q("address_id").isEmpty()) {
            address = addressById(r, r.q("address_id"));
            if (address == null) {
                throw ApiError.bad(51201, "Please choose a shipping address");
            }
        } else if (order != null) {
            address = obj(order, "shipping_address");
        }
        JsonArray tips = new JsonArray();
        for (JsonObject line : lines) {
            if (!available(r, line)) {
                throw ApiError.bad(53101, str(product(r, line), "goods_name") + " is no longer available in this quantity");
            }
        }
        if (address != null) {
            shipToTips(r, lines, str(address, "country_code"), tips);
        }
        JsonObject fee = fees(r, lines, r.q("coupon_code"), address, country);
        String event = order != null ? str(order, "event_date") : r.store.eventDates.get(r.owner());
        return obj("has_special_occasion", event != null && !event.isEmpty(),
                "last_get_time", Store.format(deliveryDate(r, lines), "yyyy-MM-dd"),
                "order_amount", num(fee, "order_amount"), "is_available", tips.size() == 0, "error_tips", tips, "order_fee", fee);
    }

    /** Samples ship only to their own country: 54005 = US sample to Canada, 54007 = Canadian sample to the US. */
    private static void shipToTips(Req r, List<JsonObject> lines, String countryCode, JsonArray tips) {
        for (JsonObject line : lines) {
            String shipTo = str(product(r, line), "ship_to");
            if (!shipTo.isEmpty() && !countryCode.isEmpty() && !shipTo.equals(countryCode)) {
                boolean usSample = "US".equals(shipTo);
                tips.add(obj("code", usSample ? 54005 : 54007, "msg", str(product(r, line), "goods_name")
                        + " can only be shipped to " + (usSample ? "the United States" : "Canada")));
            }
        }
    }

    static JsonObject addressById(Req r, String id) {
        for (String type : new String[]{"shipping", "billing"}) {
            JsonObject a = r.store.addresses.get(r.owner() + ":" + type);
            if (a != null && str(a, "address_id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    static Object defaultAddress(Req r) throws ApiError {
        JsonObject a = r.store.addresses.get(r.owner() + ":" + r.p("type"));
        if (a == null) {
            throw ApiError.notFound("No saved address");
        }
        return a;
    }

    private static JsonObject regionName(Req r, String countryCode, String provinceCode) {
        for (JsonElement c : arr(r.store.data, "regions")) {
            JsonObject country = c.getAsJsonObject();
            if (str(country, "id").equals(countryCode)) {
                for (JsonElement p : arr(country, "children")) {
                    if (str(p.getAsJsonObject(), "id").equals(provinceCode)) {
                        return obj("country", str(country, "name"), "province", str(p.getAsJsonObject(), "name"));
                    }
                }
            }
        }
        return null;
    }

    static Object editAddress(Req r) throws ApiError {
        String type = r.p("type");
        if (!"shipping".equals(type) && !"billing".equals(type)) {
            throw ApiError.notFound("Unknown address type");
        }
        JsonElement body = r.json();
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String line1 = str(in, "address1").isEmpty() ? str(in, "address_1") : str(in, "address1");
        String line2 = str(in, "address2").isEmpty() ? str(in, "address_2") : str(in, "address2");
        for (String key : new String[]{"first_name", "last_name", "city_text", "zip_code", "phone"}) {
            if (str(in, key).trim().isEmpty()) {
                throw ApiError.bad(51301, "Please fill in " + key.replace("_text", "").replace('_', ' '));
            }
        }
        if (line1.trim().isEmpty()) {
            throw ApiError.bad(51301, "Please fill in the address");
        }
        JsonObject names = regionName(r, str(in, "country_code"), str(in, "province_code"));
        if (names == null) {
            throw ApiError.bad(51301, "Please choose a valid country and state/province");
        }
        String key = r.owner() + ":" + type;
        JsonObject old = r.store.addresses.get(key);
        String id = old != null ? str(old, "address_id") : r.store.nextId("");
        JsonObject a = obj("address_id", id, "address_type", type, "first_name", str(in, "first_name"),
                "last_name", str(in, "last_name"), "consignee", str(in, "first_name") + " " + str(in, "last_name"),
                "address1", line1, "address2", line2, "address_1", line1, "address_2", line2,
                "country", str(names, "country"), "country_code", str(in, "country_code"),
                "province", str(names, "province"), "province_code", str(in, "province_code"),
                "city_text", str(in, "city_text"), "zip_code", str(in, "zip_code"), "phone", str(in, "phone"));
        r.store.addresses.put(key, a);
        if (!str(in, "order_sn").isEmpty()) {
            JsonObject order = order(r, str(in, "order_sn"));
            unpaid(order);
            order.add(type + "_address", a.deepCopy());
        }
        return obj("address_id", id);
    }

    static Object validateAddress(Req r) throws ApiError {
        JsonObject order = r.q("order_sn").isEmpty() ? null : order(r, r.q("order_sn"));
        JsonArray tips = new JsonArray();
        String lines12 = (r.q("address_1") + " " + r.q("address_2")).toLowerCase().replaceAll("[.\\s]", "");
        if (lines12.contains("pobox") || lines12.contains("postofficebox")) {
            tips.add(obj("code", 51401, "msg", "We cannot ship to P.O. boxes"));
        }
        shipToTips(r, order == null ? cart(r) : lines(order), r.q("country_code"), tips);
        return obj("canada_tax_tip", "CA".equals(r.q("country_code")), "error_tips", tips);
    }

    static Object shippingMethod(Req r) throws ApiError {
        String id = r.q("order_sn").isEmpty() ? "" : str(order(r, r.q("order_sn")), "shipping_id");
        JsonObject first = null;
        for (JsonElement e : arr(r.store.data, "shipping_methods")) {
            JsonObject m = e.getAsJsonObject();
            if (id.isEmpty() ? bool(m, "is_default") : str(m, "shipping_id").equals(id)) {
                return m;
            }
            first = first == null ? m : first;
        }
        return first;
    }

    static Object shippingCost(Req r) {
        JsonArray rows = arr(r.store.data, "shipping_costs");
        JsonArray out = new JsonArray();
        String country = r.country();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            double min = r.store.price(num(row, "min"), country);
            String value = r.store.money(min, country) + (i + 1 < rows.size()
                    ? " - " + r.store.money(r.store.price(num(rows.get(i + 1).getAsJsonObject(), "min"), country) - 0.01, country) : "+");
            out.add(obj("order_value", value, "us", num(row, "US") == 0 ? "FREE" : "$" + Store.plain(num(row, "US")),
                    "canada", num(row, "CA") == 0 ? "FREE" : "C$" + Store.plain(num(row, "CA"))));
        }
        return out;
    }

    // ---- orders ----

    static JsonObject order(Req r) throws ApiError {
        return order(r, r.p("order_sn"));
    }

    static JsonObject order(Req r, String sn) throws ApiError {
        JsonObject user = r.user();
        JsonObject order = r.store.orders.get(sn);
        if (order == null || !str(order, "user_id").equals(str(user, "user_id"))) {
            throw ApiError.notFound("Order " + sn + " was not found");
        }
        return order;
    }

    private static void unpaid(JsonObject order) throws ApiError {
        if ("2".equals(str(order, "pay_status"))) {
            throw ApiError.bad(41301, "This order has already been paid");
        }
    }

    private static JsonObject method(Req r, String listKey, String idKey, String id) {
        for (JsonElement e : arr(r.store.data, listKey)) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Object createOrder(Req r) throws ApiError {
        JsonObject user = r.user();
        List<JsonObject> lines = cart(r);
        if (lines.isEmpty()) {
            throw ApiError.bad(50101, "Your shopping bag is empty");
        }
        JsonObject address = addressById(r, r.f("address_id") == null ? "" : r.f("address_id"));
        if (address == null) {
            throw ApiError.bad(51201, "Please add a shipping address");
        }
        if (method(r, "shipping_methods", "shipping_id", r.f("shipping_id")) == null) {
            throw ApiError.bad(50301, "Please choose a shipping method");
        }
        if (method(r, "payment_methods", "payment_id", r.f("payment_id")) == null) {
            throw ApiError.bad(50501, "Please choose a payment method");
        }
        for (JsonObject line : lines) {
            if (!available(r, line)) {
                throw ApiError.bad(53101, str(product(r, line), "goods_name") + " is no longer available in this quantity");
            }
        }
        String country = r.country();
        String couponCode = r.f("coupon");
        if (couponCode != null && !couponCode.isEmpty()) {
            coupon(r, couponCode, subtotal(r, lines, country), country);
        }
        JsonArray orderLines = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject copy = line.deepCopy();
            copy.addProperty("unit_usd", r.store.usdPrice(product(r, line)));
            for (int i = r.store.tracking.size() - 1; i >= 0; i--) {
                if (str(r.store.tracking.get(i), "goods_id").equals(str(line, "goods_id"))) {
                    copy.addProperty("source", str(r.store.tracking.get(i), "source"));
                    break;
                }
            }
            orderLines.add(copy);
        }
        String sn = "SO" + Store.format(System.currentTimeMillis(), "yyMMdd") + r.store.nextId("");
        JsonObject billing = r.store.addresses.get(r.owner() + ":billing");
        JsonObject order = obj("order_sn", sn, "user_id", str(user, "user_id"), "country", country, "created", Store.now(),
                "lines", orderLines, "shipping_address", address.deepCopy(), "billing_address", billing == null ? null : billing.deepCopy(),
                "shipping_id", r.f("shipping_id"), "payment_id", r.f("payment_id"), "coupon_code", couponCode == null ? "" : couponCode,
                "party_id", r.store.cartParty.remove(r.owner()), "event_date", r.store.eventDates.remove(r.owner()), "pay_status", "0");
        if (num(fees(r, lines(order), str(order, "coupon_code"), address, country), "order_amount") == 0) {
            order.addProperty("pay_status", "2");
        }
        r.store.orders.put(sn, order);
        lines.clear();
        return obj("order_sn", sn);
    }

    /** Patch of address, shipping and payment; a missing coupon removes the order's coupon. */
    static Object updateOrder(Req r) throws ApiError {
        JsonObject order = order(r);
        unpaid(order);
        if (r.f("address_id") != null) {
            JsonObject address = addressById(r, r.f("address_id"));
            if (address == null) {
                throw ApiError.bad(51201, "Please choose a shipping address");
            }
            order.add("shipping_address", address.deepCopy());
        }
        if (r.f("shipping_id") != null) {
            if (method(r, "shipping_methods", "shipping_id", r.f("shipping_id")) == null) {
                throw ApiError.bad(50301, "Please choose a shipping method");
            }
            order.addProperty("shipping_id", r.f("shipping_id"));
        }
        if (r.f("payment_id") != null) {
            if (method(r, "payment_methods", "payment_id", r.f("payment_id")) == null) {
                throw ApiError.bad(50501, "Please choose a payment method");
            }
            order.addProperty("payment_id", r.f("payment_id"));
        }
        String couponCode = r.f("coupon");
        if (couponCode != null && !couponCode.isEmpty()) {
            String country = str(order, "country");
            try {
                coupon(r, couponCode, subtotal(r, lines(order), country), country);
            } catch (ApiError e) {
                throw ApiError.bad(41302, e.getMessage());
            }
        }
        order.addProperty("coupon_code", couponCode == null ? "" : couponCode);
        JsonObject billing = r.store.addresses.get(r.owner() + ":billing");
        if (billing != null) {
            order.add("billing_address", billing.deepCopy());
        }
        return obj("order_sn", str(order, "order_sn"));
    }

    static JsonObject fee(Req r, JsonObject order) {
        return fees(r, lines(order), str(order, "coupon_code"), obj(order, "shipping_address"), str(order, "country"));
    }

    static JsonArray orderGoods(Req r, JsonObject order) {
        String country = str(order, "country");
        JsonArray rows = new JsonArray();
        for (JsonObject line : lines(order)) {
            JsonObject p = product(r, line);
            double price = unitPrice(r, line, country);
            JsonObject st = styles(line);
            if (bool(line, "rushed")) {
                st.add("rush", obj("name", "Rush", "value", str(timeBean(arr(p, "rush_days"), "Ships in"), "description")));
            }
            JsonObject g = obj("goods_id", str(p, "goods_id"), "cat_id", str(p, "cat"), "name", str(p, "goods_name"),
                    "price", Store.plain(price), "goods_price", r.store.money(price, country),
                    "no_deal_price", num(p, "no_deal_price") > 0 ? Store.plain(r.store.price(num(p, "no_deal_price"), country)) : "",
                    "qty", (int) num(line, "qty"), "img_url", r.store.url(r, str(p, "img")), "url", r.store.goodsUrl(r, str(p, "goods_id")),
                    "available", available(r, line) || "2".equals(str(order, "pay_status")), "ship_to", str(p, "ship_to"),
                    "get_time", str(timeBean(arr(p, bool(line, "rushed") ? "rush_days" : "make_days"), "Ships in"), "description"),
                    "rush_fee", Store.plain(rushFee(r, line, country)), "prefix", "", "suffix", "", "styles", st);
            JsonArray list = new JsonArray();
            list.add(g);
            rows.add(obj("name", "", "price", Store.plain(price), "no_deal_price", "", "qty", String.valueOf((int) num(line, "qty")),
                    "goods_list", list));
        }
        JsonArray out = new JsonArray();
        out.add(obj("currency_symbol", str(r.store.currency(country), "symbol"), "goods", rows));
        return out;
    }

    static Object orderInformation(Req r) throws ApiError {
        JsonObject order = order(r);
        JsonObject payment = method(r, "payment_methods", "payment_id", str(order, "payment_id"));
        JsonObject showroom = r.store.showrooms.get(str(order, "party_id"));
        return obj("order_sn", str(order, "order_sn"), "order_fee", fee(r, order),
                "payment_information", obj("payment_id", str(order, "payment_id"), "payment_info", str(payment, "payment_name"),
                        "card_last4", str(order, "card_last4")),
                "shipping_address", obj(order, "shipping_address"), "billing_address", order.get("billing_address"),
                "party", showroom == null ? null : r.store.bridalParty(showroom, str(order, "party_id")),
                "event_date", str(order, "event_date"), "order_goods", orderGoods(r, order),
                "pay_status", payStatusBean(order));
    }

    private static JsonObject payStatusBean(JsonObject order) {
        boolean paid = "2".equals(str(order, "pay_status"));
        return obj("code", str(order, "pay_status"), "name", paid ? "Paid" : "Unpaid");
    }

    static Object orderStatus(Req r) throws ApiError {
        JsonObject order = order(r);
        int unavailable = 0;
        if (!"2".equals(str(order, "pay_status"))) {
            for (JsonObject line : lines(order)) {
                unavailable += available(r, line) ? 0 : 1;
            }
        }
        return obj("order_sn", str(order, "order_sn"), "available", unavailable == 0,
                "unavailable_num", unavailable, "pay_status", payStatusBean(order));
    }

    static Object payStatus(Req r) throws ApiError {
        JsonObject order = order(r);
        JsonObject status = payStatusBean(order);
        status.addProperty("order_sn", str(order, "order_sn"));
        return status;
    }

    static Object eventDate(Req r) throws ApiError {
        String date = r.f("event_date") == null ? "" : r.f("event_date");
        if (!date.isEmpty() && !"0000-00-00".equals(date) && Store.parseTime(date) == 0) {
            throw ApiError.bad(51304, "Please enter a valid date");
        }
        String value = "0000-00-00".equals(date) ? "" : date;
        if (r.f("order_sn") != null) {
            JsonObject order = order(r, r.f("order_sn"));
            order.addProperty("event_date", value);
        } else {
            r.store.eventDates.put(r.owner(), value);
        }
        return Store.ok();
    }

    // ---- payment ----

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Card: number (Luhn), expiry and security code are checked; the charge is declined unless tests accept it. */
    static Object pay(Req r) throws ApiError {
        JsonObject order = order(r);
        unpaid(order);
        JsonElement bodyJson = r.json();
        JsonObject body = bodyJson != null && bodyJson.isJsonObject() ? bodyJson.getAsJsonObject() : new JsonObject();
        String paymentId = str(body, "payment_id").isEmpty() ? str(order, "payment_id") : str(body, "payment_id");
        JsonObject payment = method(r, "payment_methods", "payment_id", paymentId);
        if (payment == null) {
            throw ApiError.bad(50501, "Please choose a payment method");
        }
        order.addProperty("payment_id", paymentId);
        JsonObject paymentBody = obj(body, "payment_body");
        if (num(fee(r, order), "order_amount") == 0) {
            order.addProperty("pay_status", "2");
            return Store.ok();
        }
        if ("PayPal".equals(str(payment, "payment_name"))) {
            if (str(paymentBody, "nonce").isEmpty()) {
                throw new ApiError(301, 301, "Continue with PayPal").with("token", "local-paypal-" + str(order, "order_sn") + "-" + Store.newToken());
            }
            if (!LocalServer.charge(order)) {
                throw ApiError.bad(52401, "Your PayPal payment was declined");
            }
        } else {
            JsonObject card = obj(paymentBody, "card");
            String number = str(card, "card_number").replaceAll("[\\s-]", "");
            if (!number.matches("\\d{12,19}") || !luhn(number)) {
                throw ApiError.bad(52301, "Your card number is invalid");
            }
            int month = str(card, "expire_month").matches("\\d{1,2}") ? Integer.parseInt(str(card, "expire_month")) : 0;
            int year = str(card, "expire_year").matches("\\d{2}") ? 2000 + Integer.parseInt(str(card, "expire_year")) : 0;
            Calendar now = Calendar.getInstance();
            if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                throw ApiError.bad(52302, "Your card has expired or its expiry date is invalid");
            }
            if (!str(card, "security_code").matches("\\d{3,4}")) {
                throw ApiError.bad(52303, "Your card's security code is invalid");
            }
            order.addProperty("card_last4", number.substring(number.length() - 4));
            if (!LocalServer.charge(order)) {
                throw ApiError.bad(52304, "Your card was declined");
            }
        }
        order.addProperty("pay_status", "2");
        order.addProperty("paid_time", Store.now());
        return Store.ok();
    }
}
