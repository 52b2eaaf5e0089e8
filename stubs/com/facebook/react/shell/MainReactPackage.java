// Stand-in for React Native's MainReactPackage (com.facebook.react.shell, RN 0.63), not served here: the real AAR needs Android-only native libraries.
// The core modules and views it carries are not served; the bundles' global API (NativeModules,
// DeviceEventEmitter, AppRegistry) comes from bridge.CatalystInstance instead.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class MainReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
