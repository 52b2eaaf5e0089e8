// Stand-in for React Native's ReactInstanceManagerBuilder (com.facebook.react, RN 0.63), not served
// here: the real AAR needs Android-only native libraries.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManagerBuilder {

    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private String mJSBundleAssetUrl;
    private String mJSBundleFile;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    /**
     * Only used by developer support to fetch the bundle from a packager, which the stand-in does
     * not serve.
     */
    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    /**
     * Developer support (packager, dev menu, red box) is not served by the stand-in.
     */
    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        return this;
    }

    /**
     * The handler is dropped here, while React Native's builder keeps it for showing red box
     * errors; the UI implementation provider and initial lifecycle state below are dropped the
     * same way.
     */
    public ReactInstanceManagerBuilder setRedBoxHandler(@Nullable RedBoxHandler redBoxHandler) {
        return this;
    }

    public ReactInstanceManagerBuilder setUIImplementationProvider(@Nullable UIImplementationProvider uiImplementationProvider) {
        return this;
    }

    public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mNativeModuleCallExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        return this;
    }

    /**
     * A path on disk, or an "assets://" url.
     */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        if (jsBundleFile.startsWith("assets://")) {
            mJSBundleAssetUrl = jsBundleFile;
            mJSBundleFile = null;
        } else {
            mJSBundleFile = jsBundleFile;
            mJSBundleAssetUrl = null;
        }
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String jsBundleAssetName) {
        mJSBundleAssetUrl = jsBundleAssetName == null ? null : "assets://" + jsBundleAssetName;
        mJSBundleFile = null;
        return this;
    }

    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        // React Native's builder skips this check when developer support is on; here that flag is
        // ignored, so a bundle file or asset is always required.
        if (mJSBundleAssetUrl == null && mJSBundleFile == null) {
            throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        }
        JSBundleLoader bundleLoader = mJSBundleFile != null
                ? JSBundleLoader.createFileLoader(mJSBundleFile)
                : JSBundleLoader.createAssetLoader(mApplication, mJSBundleAssetUrl, false);
        return new ReactInstanceManager(mApplication, bundleLoader, mPackages, mNativeModuleCallExceptionHandler);
    }
}
