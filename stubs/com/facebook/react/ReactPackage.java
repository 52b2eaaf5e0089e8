// Stand-in for React Native's ReactPackage (com.facebook.react, RN 0.63), not served here: the real
// AAR needs Android-only native libraries. See stubs/com/facebook/react/ReactInstanceManager.java.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * A group of native modules and view managers; ReactInstanceManager asks every package for both
 * when it builds a context.
 */
public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
