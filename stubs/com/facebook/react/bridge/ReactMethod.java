// Stand-in for React Native's @ReactMethod (com.facebook.react.bridge, RN 0.63), not served here:
// the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a native module method that bundles may call (found by reflection in CatalystInstance).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
