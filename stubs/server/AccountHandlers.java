/*
 * Part of the stand-in for the shop's backend (see LocalServer): accounts. Registry and login issue
 * the token that later calls send as x-token; guests (is_guest=1) get a guest account.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.bool;
import static server.Store.obj;
import static server.Store.str;

/**
 * Binds the account routes on a LocalServer and answers them from the in-memory Store. Login,
 * registry and the three Facebook routes all end in signIn, which maps a new token to the user id
 * in store.tokens and moves any cart kept under "d:" plus the idfv header into the user's "u:"
 * cart, storing its count as pre_login_cart. A guest registration skips the duplicate-email and
 * password checks, so each call makes a new account. Logout, me and user-info start from r.user(),
 * and logout removes only the token sent as x-token.
 */
class AccountHandlers {

    static void register(LocalServer s) {
        s.route("POST", "login", AccountHandlers::login);
        s.route("POST", "registry", AccountHandlers::registry);
        s.route("DELETE", "logout", AccountHandlers::logout);
        s.route("GET", "me", AccountHandlers::me);
        s.route("POST", "forgotPassword", AccountHandlers::forgotPassword);
        s.route("POST", "fb-login", AccountHandlers::fbLogin);
        s.route("POST", "fb-login/email", AccountHandlers::fbLoginEmail);
        s.route("POST", "fb-login/password", AccountHandlers::fbLoginPassword);
        s.route("GET", "common/user-info", AccountHandlers::userInfo);
    }

    /** Issues a token for the user, moves the device's cart into the user's, and answers a SignBean. */
    private static JsonObject signIn(Req r, JsonObject user) {
        Store st = r.store;
        String token = Store.newToken();
        st.tokens.put(token, str(user, "user_id"));
        List<JsonObject> deviceCart = st.carts.remove("d:" + r.header("idfv"));
        if (deviceCart != null && !deviceCart.isEmpty()) {
            user.addProperty("pre_login_cart", ShopHandlers.count(deviceCart));
            st.carts.computeIfAbsent("u:" + str(user, "user_id"), k -> new ArrayList<>()).addAll(deviceCart);
        }
        boolean guest = bool(user, "is_guest");
        return obj("token", token, "guest", guest,
                "email", str(user, "email"), "user_id", str(user, "user_id"));
    }

    private static JsonObject newUser(Req r, String email, String password, boolean guest) {
        JsonObject user = obj("user_id", r.store.nextId(""), "email", email, "password", password,
                "user_name", email.contains("@") ? email.substring(0, email.indexOf('@')) : email,
                "is_guest", guest, "created", Store.now());
        r.store.users.put(str(user, "user_id"), user);
        return user;
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static Object login(Req r) throws ApiError {
        JsonObject user = r.store.userByEmail(r.f("email") == null ? "" : r.f("email"));
        if (user == null || !str(user, "password").equals(r.f("password"))) {
            throw ApiError.bad(1004, "Incorrect email or password");
        }
        return signIn(r, user);
    }

    static Object registry(Req r) throws ApiError {
        String email = r.f("email");
        boolean guest = "1".equals(r.f("is_guest"));
        if (!validEmail(email)) {
            throw ApiError.bad(1003, "Please enter a valid email address");
        }
        if (guest) {
            JsonObject user = newUser(r, email, "", true);
            return signIn(r, user);
        }
        if (r.store.userByEmail(email) != null) {
            throw ApiError.bad(1005, "This email address is already registered");
        }
        String password = r.f("password");
        if (password == null || password.length() < 5) {
            throw ApiError.bad(1002, "The password must have at least 5 characters");
        }
        JsonObject user = newUser(r, email, password, false);
        String date = r.f("wedding_date");
        if (date != null && Store.parseTime(date) > 0) {
            user.addProperty("wedding_date", Store.format(Store.parseTime(date), "yyyy-MM-dd"));
        }
        return signIn(r, user);
    }

    static Object logout(Req r) throws ApiError {
        JsonObject user = r.user();
        r.store.tokens.remove(r.header("x-token"));
        return obj("token", "", "email", str(user, "email"), "isGuest", false);
    }

    static Object me(Req r) throws ApiError {
        JsonObject user = r.user();
        boolean guest = bool(user, "is_guest");
        return obj("user_id", str(user, "user_id"), "user_name", str(user, "user_name"),
                "email", str(user, "email"), "loginStatus", guest ? 0 : 1, "isGuest", guest,
                "language_id", 1, "lang_code", "en", "currency_id", "CA".equals(r.country()) ? 2 : 1,
                "preLoginShoppingCartGoodsTotal", (int) Store.num(user, "pre_login_cart"),
                "shoppingCartGoodsTotal", ShopHandlers.count(ShopHandlers.cart(r)));
    }

    static Object forgotPassword(Req r) throws ApiError {
        JsonObject user = r.store.userByEmail(r.f("email") == null ? "" : r.f("email"));
        if (user == null) {
            throw ApiError.bad(1006, "No account was found for this email address");
        }
        user.addProperty("reset_requested", Store.now());
        return obj("email", str(user, "email"), "msg", "A reset link was sent to " + str(user, "email"));
    }

    private static JsonObject userByFacebook(Req r, String id) {
        for (JsonObject u : r.store.users.values()) {
            if (!id.isEmpty() && str(u, "facebook_id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The Facebook token cannot be verified here: it is taken as the account's external id. */
    static Object fbLogin(Req r) throws ApiError {
        JsonObject user = userByFacebook(r, r.f("access_token") == null ? "" : r.f("access_token"));
        if (user == null) {
            throw ApiError.bad(4002, "Please enter your email address");
        }
        return signIn(r, user);
    }

    static Object fbLoginEmail(Req r) throws ApiError {
        String id = r.f("access_token");
        String email = r.f("email");
        if (id == null || id.isEmpty() || !validEmail(email)) {
            throw ApiError.bad(1003, "Please enter a valid email address");
        }
        if (r.store.userByEmail(email) != null) {
            throw ApiError.bad(4003, "This email already has an account; please enter its password").with("email", email);
        }
        JsonObject user = newUser(r, email, "", false);
        user.addProperty("facebook_id", id);
        return signIn(r, user);
    }

    static Object fbLoginPassword(Req r) throws ApiError {
        String id = r.f("access_token");
        JsonObject user = r.store.userByEmail(r.f("email") == null ? "" : r.f("email"));
        if (id == null || id.isEmpty() || user == null || !str(user, "password").equals(r.f("password"))) {
            throw ApiError.bad(1004, "Incorrect email or password");
        }
        user.addProperty("facebook_id", id);
        return signIn(r, user);
    }

    static Object userInfo(Req r) throws ApiError {
        JsonObject user = r.user();
        List<JsonObject> rooms = r.store.showroomsOf(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : rooms) {
            list.add(ShowroomHandlers.showroomData(r, room));
        }
        return Store.envelope(0, "success", obj("userId", str(user, "user_id"), "userEmail", str(user, "email"),
                "userName", str(user, "user_name"), "isGuest", bool(user, "is_guest"),
                "weddingDate", str(user, "wedding_date"), "firstInTime", str(user, "created"),
                "emailHashed", Integer.toHexString(str(user, "email").hashCode()),
                "guestCheckoutAuthorization", bool(user, "is_guest"),
                "noMoreShowRoom", ShowroomHandlers.deletableCount(r, user) >= ShowroomHandlers.limit(r),
                "preLoginShoppingCartGoodsTotal", (int) Store.num(user, "pre_login_cart"),
                "shoppingCartGoodsTotal", ShopHandlers.count(ShopHandlers.cart(r)),
                "showrooms", Store.list(list)));
    }
}
