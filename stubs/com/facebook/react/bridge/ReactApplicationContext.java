// Stand-in for React Native's ReactApplicationContext (com.facebook.react.bridge, RN 0.63), not
// served here: the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

import android.content.Context;

/**
 * The context given to packages and native modules; wraps the application context.
 */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
