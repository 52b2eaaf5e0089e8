// Stand-in for React Native's ReadableMap (com.facebook.react.bridge, RN 0.63), not served here: the
// real AAR backs it with native (JNI) maps. Implemented by ReadableNativeMap over a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

import javax.annotation.Nullable;

public interface ReadableMap {

    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    @Nullable
    String getString(String name);

    @Nullable
    ReadableArray getArray(String name);

    @Nullable
    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    /**
     * Nested maps become HashMaps, arrays ArrayLists, and every number a Double.
     */
    HashMap<String, Object> toHashMap();
}
