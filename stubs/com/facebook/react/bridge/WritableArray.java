// Stand-in for React Native's WritableArray (com.facebook.react.bridge, RN 0.63), not served here:
// the real AAR backs it with native (JNI) arrays. Implemented by WritableNativeArray over an
// ArrayList.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface WritableArray extends ReadableArray {

    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(@Nullable String value);

    void pushArray(@Nullable ReadableArray array);

    void pushMap(@Nullable ReadableMap map);
}
