/*
 * Part of the stand-in for the shop's backend (see LocalServer): an error answer with its HTTP status
 * and the body {code, global_code, msg} the app reads (plus extra keys where the app wants them).
 */
package server;

import com.google.gson.JsonObject;

class ApiError extends Exception {

    final int status;
    final int code;
    final JsonObject extra = new JsonObject();

    ApiError(int status, int code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    /** 401 with 10301: the app wipes the login. */
    static ApiError signIn() {
        return new ApiError(401, 10301, "Please sign in");
    }

    static ApiError notFound(String msg) {
        return new ApiError(404, 404, msg);
    }

    static ApiError bad(int code, String msg) {
        return new ApiError(400, code, msg);
    }

    ApiError with(String key, String value) {
        extra.addProperty(key, value);
        return this;
    }

    JsonObject body() {
        JsonObject body = Store.obj("code", code, "global_code", code, "msg", getMessage());
        extra.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        return body;
    }
}
