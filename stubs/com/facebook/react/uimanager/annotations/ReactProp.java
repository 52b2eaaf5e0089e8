// Stand-in for React Native's @ReactProp (com.facebook.react.uimanager.annotations, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view manager setter for a JS prop; the defaults apply when the prop is removed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {

    String name();

    boolean defaultBoolean() default false;

    int defaultInt() default 0;
}
