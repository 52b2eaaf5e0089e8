/*
 * Converts between Java objects and React Native bridge maps by round-tripping through Gson JSON:
 * object to JSON, JSON to HashMap, HashMap to a native map. The reverse goes from ReadableMap to
 * HashMap, then JSON, then the target class.
 */
package com.solreren.az.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class RNUtils {
    /**
     * A null list gives null. Each element is pushed as a map, so every element must serialize to
     * a JSON object.
     */
    public static WritableArray parseListToWritableArray(List list) {
        if (CheckNull.isNull(list)) return null;

        Gson gson = new Gson();
        WritableArray array = Arguments.createArray();

        for (Object aList : list) {
            WritableMap map = Arguments.makeNativeMap(gson.fromJson(gson.toJson(aList), HashMap.class));
            array.pushMap(map);
        }

        return array;
    }

    public static WritableMap parseObjToWritableMap(Object obj){
        if(obj == null) return null;

        Gson gson = new Gson();

        return Arguments.makeNativeMap(gson.fromJson(gson.toJson(obj), HashMap.class));
    }

    /**
     * A null map gives null. Other values pass through toHashMap and JSON, so fields are matched
     * to clazz by their JSON names.
     */
    public static <T> T parseReadableMapToObj(ReadableMap map, Class<T> clazz){
        if(map == null) return null;
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(map.toHashMap()), clazz);
    }
}
