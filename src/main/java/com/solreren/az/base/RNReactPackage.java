/*
 * Registers the app's native modules and custom view managers with React Native.
 * createNativeModules returns new module instances bound to the given application context.
 * createViewManagers returns the native view types that JavaScript can render. Each call builds
 * new lists and objects, so each React instance that asks gets its own set.
 */
package com.solreren.az.base;

import com.solreren.az.module.RNAppEventModule;
import com.solreren.az.module.RNBridgeModule;
import com.solreren.az.module.RNBusinessConfigure;
import com.solreren.az.module.RNConfigModule;
import com.solreren.az.module.RNDebugModule;
import com.solreren.az.module.RNFileUtilModule;
import com.solreren.az.module.RNHttpModule;
import com.solreren.az.module.RNImagePickerModule;
import com.solreren.az.module.RNPhotoBrowserModule;
import com.solreren.az.module.RNRouterModule;
import com.solreren.az.module.RNShareModule;
import com.solreren.az.module.RNStatisticModule;
import com.solreren.az.module.RNUtilModule;
import com.solreren.az.module.viewshot.RNViewCaptureModule;
import com.solreren.az.widget.modal.RNModalHostManager;
import com.solreren.az.widget.rnSmartRefreshLayout.RNRefreshHeaderManager;
import com.solreren.az.widget.rnSmartRefreshLayout.RNSmartRefreshManager;
import com.solreren.az.widget.styleGallery.RNStyleGalleryViewManager;
import com.solreren.az.widget.wheelview.RNWheelViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class RNReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // Every module is built with reactContext. JavaScript can reach a module through
        // NativeModules only if it is added to this list.
        modules.add(new RNConfigModule(reactContext));
        modules.add(new RNBusinessConfigure(reactContext));
        modules.add(new RNDebugModule(reactContext));
        modules.add(new RNHttpModule(reactContext));
        modules.add(new RNFileUtilModule(reactContext));
        modules.add(new RNUtilModule(reactContext));
        modules.add(new RNStatisticModule(reactContext));
        modules.add(new RNBridgeModule(reactContext));
        modules.add(new RNViewCaptureModule(reactContext));
        modules.add(new RNRouterModule(reactContext));
        modules.add(new RNAppEventModule(reactContext));
        modules.add(new RNPhotoBrowserModule(reactContext));
        modules.add(new RNImagePickerModule(reactContext));
        modules.add(new RNShareModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();

        // View managers take no context. Each one exposes a single native view type to JavaScript
        // under the name its getName returns. Removing an entry makes that component unavailable
        // to any screen that renders it.
        viewManagers.add(new RNSmartRefreshManager());
        viewManagers.add(new RNRefreshHeaderManager());
        viewManagers.add(new RNWheelViewManager());
        viewManagers.add(new RNModalHostManager());
        viewManagers.add(new RNStyleGalleryViewManager());

        return viewManagers;
    }

}
