// Stand-in for React Native's ReactInstanceManager (com.facebook.react, RN 0.63), not served here:
// the real AAR runs JS in native engines (JSC/Hermes) that cannot load on a JVM. This one runs the
// bundles in Rhino (org.mozilla:rhino, interpreted) through bridge.CatalystInstance; nothing is
// rendered, and developer support is not served.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        /**
         * Called on the main thread once the context exists and the main bundle has run.
         */
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final JSBundleLoader mBundleLoader;
    private final List<ReactPackage> mPackages;
    private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
    private final DevSupportManager mDevSupportManager = new DevSupportManager() {
        @Override
        public void handleReloadJS() {
            // developer support is off: there is no packager to reload from
        }
    };
    private volatile ReactContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext = false;
    private WeakReference<Activity> mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    /** Kept for the life of the context; nothing is rendered, so no view is ever made. */
    private List<ViewManager> mViewManagers = new ArrayList<>();

    ReactInstanceManager(Application application, JSBundleLoader bundleLoader, List<ReactPackage> packages,
                         NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        mApplication = application;
        mBundleLoader = bundleLoader;
        mPackages = new ArrayList<>(packages);
        mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    @Nullable
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    /**
     * On the JS thread: builds the context, creates the native modules and view managers of every
     * package, evaluates the main bundle; then tells the listeners on the main thread.
     */
    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        final ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        final CatalystInstance catalystInstance = new CatalystInstance(mNativeModuleCallExceptionHandler);
        reactContext.initializeWithInstance(catalystInstance);
        catalystInstance.runOnJSQueueThread(() -> {
            List<NativeModule> modules = new ArrayList<>();
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                modules.addAll(reactPackage.createNativeModules(reactContext));
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
            catalystInstance.registerNativeModules(modules);
            mBundleLoader.loadScript(catalystInstance);
            UiThreadUtil.runOnUiThread(() -> setupReactContext(reactContext, viewManagers));
        });
    }

    private void setupReactContext(ReactContext reactContext, List<ViewManager> viewManagers) {
        mViewManagers = viewManagers;
        mCurrentReactContext = reactContext;
        Activity activity = mCurrentActivity != null ? mCurrentActivity.get() : null;
        if (activity != null) {
            reactContext.onHostResume(activity);
        }
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    public void destroy() {
        ReactContext reactContext = mCurrentReactContext;
        mCurrentReactContext = null;
        mHasStartedCreatingInitialContext = false;
        mCurrentActivity = null;
        if (reactContext != null) {
            reactContext.destroy();
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = new WeakReference<>(activity);
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        mDefaultBackButtonImpl = null;
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
            mCurrentActivity = null;
            ReactContext reactContext = mCurrentReactContext;
            if (reactContext != null) {
                reactContext.onHostDestroy();
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onNewIntent(intent);
        }
    }

    /**
     * JS listeners of "hardwareBackPress" get the press first; when none returns true, the
     * host's default back runs on the main thread.
     */
    public void onBackPressed() {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            invokeDefaultOnBackPressed();
            return;
        }
        reactContext.getCatalystInstance().emitHardwareBackPress(this::invokeDefaultOnBackPressed);
    }

    private void invokeDefaultOnBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /**
     * Developer support is off, so there is no dev menu to show.
     */
    public void showDevOptionsDialog() {
    }
}
