/*
 * Wraps Gson and org.json to turn objects into JSON text and back, to read one string field from a
 * JSON object, and to reindent compact JSON for display. Each converting method returns null
 * instead of throwing: it catches both Exception and OutOfMemoryError, prints the stack trace and
 * falls through. formatJson does not parse the JSON. It scans character by character, keeps a
 * nesting depth and asks getSpaceOrTab for the indent of each new line.
 */
package com.solreren.az.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtil {
    /**
     * A null input returns null without reaching Gson, so null and a failed serialization look the
     * same to the caller.
     */
    public static String toJson(Object o) {
        if (null == o) {
            return null;
        }
        try {
            Gson gsonBuilder = new Gson();
            return gsonBuilder.toJson(o);
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty text returns null. Use this overload for plain classes and the Type overload
     * below for generic targets.
     */
    public static <T> T fromJson(String json, Class<T> t) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, t);
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes a reflective Type, such as one built with TypeToken, so generic targets like a List of
     * some class keep their element type.
     */
    public static <T> T fromJson(String json, Type t) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, t);
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing key makes JSONObject.getString throw. That is caught, so returnVal stays null,
     * just as for malformed JSON.
     */
    public static String getStringValueFromJson(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return null;
        }
        String returnVal = null;
        try {

            JSONObject jsonObject = new JSONObject(json);
            returnVal = jsonObject.getString(key);

        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }


    /**
     * Unlike the other methods, this returns "" on null or empty input. Quotes are not tracked, so
     * a comma, colon or bracket inside a string value is laid out like a structural one. Example:
     * {"a":1,"b":[]} becomes "{", then three tabs and "a" : 1,, then three tabs and "b" : [], then
     * "}" on its own line.
     */
    public static String formatJson(String json) {
        if (json == null || json.length() == 0) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        int length = json.length();
        // Current nesting depth. Braces and non-empty brackets raise and lower it, and it sets the
        // indent after each line break.
        int number = 0;
        char key = 0;

        for (int i = 0; i < length; i++) {
            key = json.charAt(i);

            // Comma: line break, indentation stays the same.
            if (key == ',') {
                result.append(key);
                result.append("\n");
                result.append(getSpaceOrTab(number));
                continue;
            }

            // Colon: surrounded by spaces.
            if (key == ':') {
                result.append(" ");
                result.append(key);
                result.append(" ");
                continue;
            }

            // Opening brace: one level deeper, line break after it.
            if (key == '{') {
                number++;
                result.append(key);
                result.append("\n");
                result.append(getSpaceOrTab(number));
                continue;
            }

            // Closing brace: one level back, line break before it.
            if (key == '}') {
                number--;
                result.append("\n");
                result.append(getSpaceOrTab(number));
                result.append(key);
                continue;
            }

            // Opening bracket: like a brace, but an empty array stays on one line.
            if (key == '[') {
                number++;
                // The look-ahead falls back to '\0' at the end of input, so a trailing '[' cannot
                // index past the string.
                char next = (i + 1 < length) ? json.charAt(i + 1) : '\0';
                if (next == ']') {
                    result.append(key);
                    continue;
                }
                result.append(key);
                result.append("\n");
                result.append(getSpaceOrTab(number));
                continue;
            }

            // Backslash before a quote is dropped.
            if (key == '\\') {
                // Only the backslash of \" is dropped; the quote itself is appended on the next
                // pass. Any other backslash is kept.
                char next = (i + 1 < length) ? json.charAt(i + 1) : '\0';
                if (next != '"') {
                    result.append(key);
                }
                continue;
            }

            // Closing bracket: like a brace, but an empty array stays on one line.
            if (key == ']') {
                number--;
                // Looks at the raw input character, not at the output. So only a ']' that directly
                // follows '[' stays on the same line.
                char prev = (i - 1 >= 0) ? json.charAt(i - 1) : '\0';
                if (prev == '[') {
                    result.append(key);
                    continue;
                }
                result.append("\n");
                result.append(getSpaceOrTab(number));
                result.append(key);
                continue;
            }

            result.append(key);
        }

        return result.toString();
    }

    /**
     * Each level adds three tab characters. A depth of zero or less, which unbalanced closers can
     * produce, gives no indent.
     */
    private static String getSpaceOrTab(int len) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < len; i++) {
            result.append("\t\t\t");
        }
        return result.toString();

    }
}
