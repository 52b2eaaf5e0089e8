// Stand-in for React Native's Arguments (com.facebook.react.bridge, RN 0.63), not served here: the
// real one builds JNI-backed maps. These build WritableNativeMap/WritableNativeArray (HashMap and
// ArrayList backed).
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * Values may be null, Boolean, Number, String, Map, List, or an already built Readable map or
     * array; anything else is refused. Numbers become Doubles.
     */
    public static WritableNativeMap makeNativeMap(@Nullable Map<String, Object> map) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                nativeMap.mEntries.put(entry.getKey(), makeNativeValue(entry.getValue()));
            }
        }
        return nativeMap;
    }

    public static WritableNativeArray makeNativeArray(@Nullable List objects) {
        WritableNativeArray nativeArray = new WritableNativeArray();
        if (objects != null) {
            for (Object value : objects) {
                nativeArray.mElements.add(makeNativeValue(value));
            }
        }
        return nativeArray;
    }

    private static Object makeNativeValue(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        } else if (value instanceof List) {
            return makeNativeArray((List) value);
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}
