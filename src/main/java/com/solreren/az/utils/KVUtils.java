/*
 * Static facade over one MMKV key-value store opened with the ID "SolrerenMMKVNative". It offers
 * typed put and get for longs, ints, booleans and strings, stores lists as Gson JSON strings, and
 * removes keys in bulk. Each accessor goes through getMMKV, which reuses the instance cached at
 * class load.
 */
package com.solreren.az.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class KVUtils {
    /**
     * The initializer calls getMMKV while sMMKV is still null, so the store is opened once during
     * class initialization and reused after that.
     */
    private static MMKV sMMKV = KVUtils.getMMKV();

    /**
     * If the cached field is null, this opens the store by its ID again on each call instead of
     * caching it.
     */
    public static MMKV getMMKV() {
        if (sMMKV == null){
            return MMKV.mmkvWithID("SolrerenMMKVNative");
        }
        return sMMKV;
    }

    public static void putLong(String key, long value) {
        getMMKV().encode(key, value);
    }

    public static Long getLong(String key) {
        return getMMKV().decodeLong(key);
    }

    public static Long getLongWithDefaultValue(String key, long defaultValue) {
        return getMMKV().decodeLong(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getMMKV().encode(key, value);
    }

    public static String getString(String key) {
        return getMMKV().decodeString(key);
    }

    public static void putInt(String key, int value) {
        getMMKV().encode(key, value);
    }

    public static int getInt(String key) {
        return getMMKV().decodeInt(key);
    }

    public static int getIntWithDefaultValue(String key, int defaultValue) {
        return getMMKV().decodeInt(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getMMKV().decodeBool(key);
    }

    public static boolean getBooleanDefaultTrue(String key) {
        return getMMKV().decodeBool(key, true);
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().encode(key, value);
    }

    /**
     * A null list, as judged by CheckNull, is a no-op and leaves any earlier value under the key
     * in place.
     */
    public static <T> void putList(String key, List<T> list) {
        if (CheckNull.isNull(list)) {
            return;
        }

        Gson gson = new Gson();

        String obj2Str = gson.toJson(list);

        getMMKV().encode(key, obj2Str);
    }

    /**
     * A missing key gives a new empty list. A stored value is read as List<type> through
     * TypeToken.getParameterized, so its elements come back as the given class and not as generic
     * maps.
     */
    public static <T> List<T> getList(String key, Class<T> type) {
        List<T> list = new ArrayList<>();

        String obj2Str = getMMKV().decodeString(key);
        if(obj2Str == null){
            return list;
        }
        Gson gson = new Gson();

        return gson.fromJson(obj2Str, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * A null list is ignored. Each key is removed one at a time from the same store.
     */
    public static void removeKey(List<String> removeList) {
        if (CheckNull.isNull(removeList)) return;
        MMKV mmkv = getMMKV();
        for (String key : removeList) {
            mmkv.removeValueForKey(key);
        }
    }

}
