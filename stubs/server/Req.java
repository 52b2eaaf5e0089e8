/*
 * Part of the stand-in for the shop's backend (see LocalServer): one request, with its path
 * parameters, query, form or JSON body, multipart parts and the caller taken from x-token.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps one exchange. The constructor drains the whole body into body once, parses the raw query,
 * and by Content-Type fills form from a url-encoded body, or form and files from a multipart body
 * cut at the "--boundary" bytes, so handlers may read body, json() and the maps in any order. Path
 * values arrive decoded by decode, which keeps '+' as a plus sign, while query and form decoding
 * turn '+' into a space. The caller is looked up through store.userByToken on every userOrNull,
 * user or owner call, and owner falls back to "d:" plus idfv when no user matches.
 */
class Req {

    final Map<String, String> path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    /** Multipart file parts by name: content type and bytes. */
    final Map<String, LocalServer.Raw> files = new LinkedHashMap<>();
    final byte[] body;
    final Store store;
    final LocalServer server;
    private final HttpExchange mEx;

    Req(HttpExchange ex, Map<String, String> path, LocalServer server) throws IOException {
        mEx = ex;
        this.path = path;
        this.server = server;
        this.store = server.store;
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        String type = header("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void parsePairs(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = between(head, "name=\"", "\"");
                if (head.contains("filename=")) {
                    String type = head.toLowerCase().contains("content-type:")
                            ? head.substring(head.toLowerCase().indexOf("content-type:") + 13).trim().split("\r\n")[0]
                            : "application/octet-stream";
                    files.put(name, new LocalServer.Raw(type, content));
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from);
        if (i < 0) {
            return "";
        }
        int j = s.indexOf(to, i + from.length());
        return j < 0 ? "" : s.substring(i + from.length(), j);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    String header(String name) {
        String value = mEx.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    String p(String name) {
        return path.get(name);
    }

    /** Query parameter, "" when absent. */
    String q(String name) {
        String value = query.get(name);
        return value == null ? "" : value;
    }

    int qInt(String name, int def) {
        try {
            return (int) Double.parseDouble(q(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Form field, null when absent (the app omits null fields). */
    String f(String name) {
        return form.get(name);
    }

    JsonElement json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    /** Base URL of this server as the caller reached it, ending in /1.0/. */
    String base() {
        String host = header("Host");
        return "http://" + (host.isEmpty() ? "127.0.0.1:" + server.getPort() : host) + "/1.0/";
    }

    /** "US" or "CA" from x-countryCode. */
    String country() {
        return "CA".equalsIgnoreCase(header("x-countryCode")) ? "CA" : "US";
    }

    /** The signed-in (or guest) user of x-token, or null when there is no valid token. */
    JsonObject userOrNull() {
        return store.userByToken(header("x-token"));
    }

    /** The user of x-token; a missing or unknown token gets 401 with 10301. */
    JsonObject user() throws ApiError {
        JsonObject user = userOrNull();
        if (user == null) {
            throw ApiError.signIn();
        }
        return user;
    }

    /** Owner key of the cart and addresses: the user, else the device (idfv). */
    String owner() {
        JsonObject user = userOrNull();
        if (user != null) {
            return "u:" + Store.str(user, "user_id");
        }
        return "d:" + header("idfv");
    }
}
