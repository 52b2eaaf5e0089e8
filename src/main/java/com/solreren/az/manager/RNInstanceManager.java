/*
 * Builds and starts a React Native host for the application, and tracks which hosts have started
 * so events can reach them. init clears the bundle-load and router records, then builds a new
 * host. That host's manager runs the downloaded main bundle when a local path exists and otherwise
 * the default asset, and init starts its context in the background. Once the context is ready,
 * init tells the caller and adds the host to the shared list that RNEventManager broadcasts to.
 * curReactNativeHost is set to the host from the latest init call even before its context exists.
 */
package com.solreren.az.manager;

import android.app.Application;
import android.text.TextUtils;

import com.airbnb.android.react.lottie.LottiePackage;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.RNNativeModuleCallExceptionHandler;
import com.solreren.az.base.RNReactPackage;
import com.solreren.az.module.CookieManagerPackage;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.utils.L;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import org.reactnative.maskedview.RNCMaskedViewPackage;

/**
 * desc   : RN 管理类
 */
public class RNInstanceManager {

    /**
     * Fixed to false, so getUseDeveloperSupport returns false and the main module name resolves to
     * "index.main".
     */
    private static final boolean isRNDebug = false;
    /**
     * Gains a host once its context has initialized, or at once if creation had already begun;
     * nothing here removes hosts, and callers receive this same list, not a copy.
     */
    private static List<ReactNativeHost> reactNativeHostList = new ArrayList<>();

    public static List<ReactNativeHost> getAllReactNativeHost() {
        return reactNativeHostList;
    }

    private static ReactNativeHost curReactNativeHost;

    public static ReactNativeHost getCurReactNativeHost() {
        return curReactNativeHost;
    }

    public static boolean isRNDebug() {
        return isRNDebug;
    }

    /**
     * 初始化ReactNative
     */
    public static void init(@Nullable final InitListener initListener) {
        try {
            L.v("RN========>init ");
            // Clearing the loaded-file record before the new host exists makes later loads run
            // every file again in the new context instead of answering "already loaded".
            RNLoadScriptUtil.cleanJSBundleLoadRecord();
            RouterUtil.cleanRNRouterRecord();
            final ReactNativeHost host = RNInstanceManager.createReactInstanceManager();
            curReactNativeHost = host;
            // ReactNativeHost builds its manager lazily on this first call, so a failure in the
            // overridden createReactInstanceManager surfaces here and is caught below.
            final ReactInstanceManager reactInstanceManager = curReactNativeHost.getReactInstanceManager();
            // Creation starts only when it has not already begun; otherwise the caller is told and
            // the host is recorded right away.
            if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                reactInstanceManager.addReactInstanceEventListener(
                        new ReactInstanceManager.ReactInstanceEventListener() {
                            @Override
                            public void onReactContextInitialized(ReactContext context) {
                                // Removing itself makes the listener run only for this first
                                // context.
                                reactInstanceManager.removeReactInstanceEventListener(this);
                                L.v("RN========>initCompleted ");
                                // The caller is notified before the host joins the list, so events
                                // sent through RNEventManager from inside onInitialized do not
                                // reach this host yet.
                                if (initListener != null)
                                    initListener.onInitialized();
                                // This adds the host built by this call, even if init has run
                                // again before this callback.
                                if (!reactNativeHostList.contains(host))
                                    reactNativeHostList.add(host);

                            }
                        });
                reactInstanceManager.createReactContextInBackground();
            } else {
                if (initListener != null)
                    initListener.onInitialized();
                if (!reactNativeHostList.contains(curReactNativeHost))
                    reactNativeHostList.add(curReactNativeHost);
            }
        } catch (Exception e) {
            // Any exception is only logged, so initListener is not called when init fails.
            e.printStackTrace();
            L.v("RN========>init error: " + e);
        }
    }

    private static ReactNativeHost createReactInstanceManager() {
        final Application application = SolrerenApplication.getApplication();
        return new ReactNativeHost(application) {
            @Override
            protected ReactInstanceManager createReactInstanceManager() {
                // The lifecycle starts at BEFORE_CREATE, and exceptions from native module calls
                // go to RNNativeModuleCallExceptionHandler.
                ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setJSMainModulePath(getJSMainModuleName())
                        .addPackages(getPackages())
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .setRedBoxHandler(getRedBoxHandler())
                        .setUIImplementationProvider(getUIImplementationProvider())
                        .setNativeModuleCallExceptionHandler(new RNNativeModuleCallExceptionHandler())
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

                String jsBundleFile = getJSBundleFile();
                // A non-empty file path wins; only otherwise is the asset name used, and
                // assertNotNull throws if that is null too, which init's catch then logs.
                if (!TextUtils.isEmpty(jsBundleFile)) {
                    builder.setJSBundleFile(jsBundleFile);
                } else {
                    builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
                }
                return builder.build();
            }

            @Override
            protected String getJSMainModuleName() {
                // With developer support the module "index.app" is used, otherwise "index.main";
                // isRNDebug decides which.
                return getUseDeveloperSupport() ? "index.app" : "index.main";
            }

            @Nullable
            protected String getJSBundleFile() {
                // Uses the downloaded main bundle's local path when the bundle info exists and the
                // path is non-empty; a missing info or empty path falls back to the superclass
                // value.
                String path = RNBundleManager.getMainBundleInfo(application) != null ? RNBundleManager.getMainBundleInfo(application).getJsLocalPath() : null;
                path = !TextUtils.isEmpty(path) ? path : super.getJSBundleFile();
                return path;
            }

            /** 设置bundle.js路径,只有在getJSBundleFile返回值为null时才会进行加载 */
            @Nullable
            protected String getBundleAssetName() {
                return super.getBundleAssetName();
            }

            @Override
            public boolean getUseDeveloperSupport() {
                return isRNDebug();
            }

            @Override
            protected List<ReactPackage> getPackages() {
                // Each manager this host builds is given these nine packages; Arrays.asList
                // returns a fixed-size list.
                return Arrays.asList(
                        new MainReactPackage(),
                        new RNReactPackage(),
                        new AsyncStoragePackage(),
                        new LottiePackage(),
                        new ReactVideoPackage(),
                        new RNCMaskedViewPackage(),
                        new ARTPackage(),
                        new RNDateTimePickerPackage(),
                        new CookieManagerPackage()
                );
            }
        };
    }

    /**
     * Called once per successful init, either after the context initializes or immediately when
     * creation had already begun.
     */
    public interface InitListener {
        void onInitialized();
    }

}
