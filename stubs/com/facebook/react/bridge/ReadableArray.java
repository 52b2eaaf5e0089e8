// Stand-in for React Native's ReadableArray (com.facebook.react.bridge, RN 0.63), not served here:
// the real AAR backs it with native (JNI) arrays. Implemented by ReadableNativeArray over an
// ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;

import javax.annotation.Nullable;

public interface ReadableArray {

    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    @Nullable
    String getString(int index);

    @Nullable
    ReadableArray getArray(int index);

    @Nullable
    ReadableMap getMap(int index);

    ReadableType getType(int index);

    Dynamic getDynamic(int index);

    /**
     * Nested maps become HashMaps, arrays ArrayLists, and every number a Double.
     */
    ArrayList<Object> toArrayList();
}
