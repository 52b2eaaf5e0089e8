// Stand-in for React Native's WritableNativeArray (com.facebook.react.bridge, RN 0.63), not served
// here: the real one is a JNI hybrid. Appends to ReadableNativeArray's ArrayList; ints are kept as
// Doubles, like JS numbers.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    public WritableNativeArray() {
    }

    @Override
    public void pushNull() {
        mElements.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mElements.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mElements.add(value);
    }

    @Override
    public void pushInt(int value) {
        mElements.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mElements.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        mElements.add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mElements.add(map);
    }
}
