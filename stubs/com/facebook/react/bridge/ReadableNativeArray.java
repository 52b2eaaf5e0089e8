// Stand-in for React Native's ReadableNativeArray (com.facebook.react.bridge, RN 0.63), not served
// here: the real one is a JNI hybrid. This one keeps its elements in an ArrayList; values are
// null, Boolean, Double, String, ReadableMap or ReadableArray.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableNativeArray implements ReadableArray {

    final ArrayList<Object> mElements = new ArrayList<>();

    ReadableNativeArray() {
    }

    @Override
    public int size() {
        return mElements.size();
    }

    @Override
    public boolean isNull(int index) {
        return mElements.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mElements.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mElements.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mElements.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mElements.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mElements.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mElements.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableType.of(mElements.get(index));
    }

    /**
     * asString reads the element as a String (so it fails on other types, as in RN).
     */
    @Override
    public Dynamic getDynamic(int index) {
        return () -> getString(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mElements) {
            result.add(ReadableNativeMap.toJava(value));
        }
        return result;
    }

    @Override
    public String toString() {
        return mElements.toString();
    }
}
