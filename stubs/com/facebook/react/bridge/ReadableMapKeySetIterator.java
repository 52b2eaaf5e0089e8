// Stand-in for React Native's ReadableMapKeySetIterator (com.facebook.react.bridge, RN 0.63), not
// served here: the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {

    boolean hasNextKey();

    String nextKey();
}
