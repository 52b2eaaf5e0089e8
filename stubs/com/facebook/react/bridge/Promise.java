// Stand-in for React Native's Promise (com.facebook.react.bridge, RN 0.63), not served here: the
// real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

/**
 * The JS promise returned by a native method whose last parameter is a Promise.
 */
public interface Promise {

    void resolve(@Nullable Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, Throwable throwable, WritableMap userInfo);
}
