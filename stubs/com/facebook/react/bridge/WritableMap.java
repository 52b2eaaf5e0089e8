// Stand-in for React Native's WritableMap (com.facebook.react.bridge, RN 0.63), not served here: the
// real AAR backs it with native (JNI) maps. Implemented by WritableNativeMap over a HashMap.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface WritableMap extends ReadableMap {

    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, @Nullable String value);

    void putArray(String key, @Nullable ReadableArray value);

    void putMap(String key, @Nullable ReadableMap value);
}
