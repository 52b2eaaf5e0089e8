/*
 * Hosts a React Native root view inside an Android activity or fragment and forwards the host's
 * lifecycle, key, back, intent, activity-result and permission events to the ReactNativeHost's
 * instance manager. setReactNativeHost must be called before the other methods, and onCreate
 * builds and starts the root view through loadApp. Launch options are converted into a Bundle for
 * JS. Appear, disappear and dealloc moments are emitted to JS as "LifeCycleEvent" carrying the
 * module id. A global layout listener, held only through a weak reference to this delegate,
 * re-points the first child view's base context at the host activity on every layout pass.
 */
package com.solreren.az.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solreren.az.utils.JsonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.RNReactRootView;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReactDelegate {
    private FragmentActivity mFragmentActivity;//所在Activity
    /**
     * Null when the delegate is hosted directly by an activity; lifecycle methods use this to
     * choose the back-button handler and to decide when to emit appear and disappear events.
     */
    private Fragment mFragment;//所在Fragment

    private ReactNativeHost curReactNativeHost;
    /**
     * Kept as passed in: getLaunchOptions converts a copy for JS, while sendWindowLifeCycle reads
     * "moduleId" straight from this bundle.
     */
    private Bundle launchOptions;
    private String mMainComponentName; //对应RN项目中的 AppRegistry模块/appkey
    private ReactRootView mReactRootView;
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
    private PermissionListener mPermissionListener;
    private ReactRootViewGlobalLayoutListener reactRootViewGlobalLayoutListener = new ReactRootViewGlobalLayoutListener();
    /**
     * Permission result waiting to be delivered; set by onRequestPermissionsResult and run once by
     * the next onResume.
     */
    private Callback mPermissionsCallback;


    public ReactDelegate(FragmentActivity activity, String mainComponentName, Bundle launchOptions) {
        mFragmentActivity = activity;
        mMainComponentName = mainComponentName;
        this.launchOptions = launchOptions;
    }

    public ReactDelegate(Fragment fragment, String mainComponentName, Bundle launchOptions) {
        // The activity is taken from the fragment at construction time, so a fragment that is not
        // yet attached leaves it null and getContext's assertion fails later.
        this(fragment.getActivity(), mainComponentName, launchOptions);
        mFragment = fragment;
    }

    /**
     * 初始化必须调用
     */
    public void setReactNativeHost(ReactNativeHost reactNativeHost) {
        this.curReactNativeHost = reactNativeHost;
    }


    public ReactNativeHost getReactNativeHost() {
        return curReactNativeHost;
    }

    /**
     * 将map转换成bundle
     */
    private Bundle parseMapToBundle(Map<String, Object> map) {
        // Returns null rather than an empty Bundle for a null or empty map.
        Bundle bundle = null;
        if (map != null && map.size() > 0) {
            bundle = new Bundle();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                Object arg = map.get(key);
                if (arg instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) arg);
                } else if (arg instanceof Integer) {
                    bundle.putInt(key, (int) arg);
                } else if (arg instanceof Number) {
                    bundle.putDouble(key, ((Number) arg).doubleValue());
                } else if (arg instanceof String) {
                    bundle.putString(key, (String) arg);
                } else if (arg instanceof Map) {
                    bundle.putBundle(key, parseMapToBundle((Map<String, Object>) arg));
                } else if (arg instanceof List) {
                    bundle.putString(key, JsonUtil.toJson((List) arg));
                }
            }
        }
        return bundle;
    }

    /**
     * 将launchOptions map解析成bundle传递给js
     */
    private Bundle getLaunchOptions() {
        // Always returns a non-null Bundle, empty when no launch options were given.
        Bundle bundle = new Bundle();
        if (launchOptions != null) {
            Set<String> keys = launchOptions.keySet();
            for (String key : keys) {
                Object arg = launchOptions.get(key);
                if (arg instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) arg);
                } else if (arg instanceof Integer) {
                    bundle.putInt(key, (int) arg);
                } else if (arg instanceof Number) {
                    // Whole values become ints and fractional ones floats: Double 3.0 gives int 3,
                    // Double 2.5 gives float 2.5. Values beyond int range are narrowed by
                    // intValue.
                    float numberF = ((Number) arg).floatValue();
                    int numberI = ((Number) arg).intValue();
                    if (numberF - numberI != 0) {
                        bundle.putFloat(key, numberF);
                    } else {
                        bundle.putInt(key, numberI);
                    }
                } else if (arg instanceof String) {
                    String strArg = (String) arg;
                    // Strings that look numeric reach JS as numbers, not strings. For example,
                    // "12" becomes int 12 and "1.5" becomes float 1.5. Whole numbers beyond int
                    // range stay strings.
                    if (strArg.matches("-?[0-9]+\\.?[0-9]*")) {
                        double numberD = Double.parseDouble(strArg);
                        if (numberD != Math.floor(numberD)) {
                            bundle.putFloat(key, Float.parseFloat(strArg));
                        } else if (numberD >= Integer.MIN_VALUE && numberD <= Integer.MAX_VALUE) {
                            bundle.putInt(key, (int) numberD);
                        } else {
                            bundle.putString(key, strArg);
                        }
                    } else {
                        bundle.putString(key, strArg);
                    }
                } else if (arg instanceof Bundle) {
                    bundle.putBundle(key, (Bundle) arg);
                } else if (arg instanceof Map) {
                    bundle.putBundle(key, parseMapToBundle((Map<String, Object>) arg));
                } else if (arg instanceof List) {
                    bundle.putString(key, JsonUtil.toJson((List) arg));
                }
            }
        }
        return bundle;
    }

    public void release() {
        // The instance manager is destroyed only once it has begun creating its initial context.
        if (getReactNativeHost().getReactInstanceManager().hasStartedCreatingInitialContext()) {
            getReactNativeHost().getReactInstanceManager().destroy();
        }
    }

    public ReactRootView onCreate() {
        if (!TextUtils.isEmpty(mMainComponentName)) {
            loadApp(mMainComponentName);
        }
        // Created after loadApp; onKeyUp asserts it is non-null, so onCreate must run before key
        // events arrive while developer support is on.
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        return mReactRootView;
    }

    /**
     * Only the first call creates and starts a root view; later calls return the existing view and
     * ignore appKey until onDestroy clears it.
     */
    public ReactRootView loadApp(String appKey) {
        if (mReactRootView == null) {
            mReactRootView = createRootView();
            mReactRootView.startReactApplication(
                    getReactNativeHost().getReactInstanceManager(),
                    appKey,
                    getLaunchOptions());
        }
        return mReactRootView;
    }

    private ReactRootView createRootView() {
        return new RNReactRootView(getContext());
    }

    /**
     * Returns true only when it launched the overlay-permission settings screen; false when
     * developer support is off, the API is below 23, permission is already granted, or an
     * exception was caught.
     */
    private boolean requestOverlay() {
        try {
            if (getReactNativeHost().getUseDeveloperSupport() && Build.VERSION.SDK_INT >= 23) {
                // Get permission to show redbox in dev builds.
                if (!Settings.canDrawOverlays(getContext())) {
                    Intent serviceIntent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getContext().getPackageName())
                    );
                    getPlainActivity().startActivityForResult(serviceIntent, 1111);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void sendWindowLifeCycle(String lifeCycle) {
        // Events are dropped when there is no current React context or its catalyst instance is
        // not active, so nothing is queued for later.
        ReactContext mContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        if (mContext != null && mContext.hasActiveCatalystInstance()) {
            WritableMap evt = new WritableNativeMap();
            evt.putString("moduleId", launchOptions != null ? launchOptions.getString("moduleId") : null);
            evt.putString("method", lifeCycle);
            L.v("AzReact", "sendWindowLifeCycle======>LifeCycleEvent: " + lifeCycle + "  " + (launchOptions != null ? launchOptions.getString("moduleId") : null));
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("LifeCycleEvent", evt);
        }
    }

    public void viewWillDisappear() {
        sendWindowLifeCycle("viewWillDisappear");
    }

    public void viewWillAppear() {
        sendWindowLifeCycle("viewWillAppear");
    }

    /**
     * JS receives "dealloc" as the method name for destruction.
     */
    public void viewWillDestroy() {
        sendWindowLifeCycle("dealloc");
    }


    public void onHiddenChanged(boolean hidden) {
        // Only fragment-hosted delegates react, since hiding applies to fragments.
        if (mFragment == null) return;
        if (hidden) {
            viewWillDisappear();
        } else {
            viewWillAppear();
        }
    }

    public void onResume() {
        if (getReactNativeHost().hasInstance() && getPlainActivity() != null) {
            // The fragment, or else the activity, is registered as back-button handler, so
            // whichever hosts the delegate must implement DefaultHardwareBackBtnHandler or the
            // cast fails.
            getReactNativeHost().getReactInstanceManager()
                    .onHostResume(
                            getPlainActivity(),
                            (DefaultHardwareBackBtnHandler) (mFragment == null ? getPlainActivity() : mFragment));
            if (mReactRootView != null) {
                // The listener keeps only a weak reference to this delegate, so the view tree
                // observer does not keep the delegate alive.
                reactRootViewGlobalLayoutListener.setReactDelegate(this);
                //fixme:防止出现内存泄露，需要每次都要先remove，然后再add
                mReactRootView.getViewTreeObserver().removeOnGlobalLayoutListener(reactRootViewGlobalLayoutListener);
                mReactRootView.getViewTreeObserver().addOnGlobalLayoutListener(reactRootViewGlobalLayoutListener);
            }
            if (mFragment == null) {
                viewWillAppear();
            } else {
                // A fragment emits viewWillAppear only when its activity is a BaseFragmentActivity
                // whose current fragment is this one; otherwise no event is sent.
                if (getPlainActivity() instanceof BaseFragmentActivity && ((BaseFragmentActivity) getPlainActivity()).getCurFragment() == mFragment) {
                    viewWillAppear();
                }
            }
        }
        // Runs outside the instance check, so a stored permission result is delivered on the next
        // resume even without a React instance, and cleared so it runs once.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    public void onPause() {
        if (getReactNativeHost().hasInstance() && getPlainActivity() != null) {
            getReactNativeHost().getReactInstanceManager().onHostPause(getPlainActivity());
            if (mFragment == null) {
                viewWillDisappear();
            } else {
                // Same current-fragment test as onResume, so appear and disappear events stay
                // paired for the visible fragment.
                if (getPlainActivity() instanceof BaseFragmentActivity && ((BaseFragmentActivity) getPlainActivity()).getCurFragment() == mFragment) {
                    viewWillDisappear();
                }
            }
        }
    }

    public void onDestroy() {
        if (mReactRootView != null) {
            //fixme:防止出现内存泄露，需要先remove
            mReactRootView.getViewTreeObserver().removeOnGlobalLayoutListener(reactRootViewGlobalLayoutListener);
            // Clearing the view after unmounting lets a later loadApp build a fresh root view.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance() && getPlainActivity() != null) {
            // Host destroy is reported before the dealloc event; the event still needs an active
            // React context to be sent.
            getReactNativeHost().getReactInstanceManager().onHostDestroy(getPlainActivity());
            viewWillDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance() && getPlainActivity() != null) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(getPlainActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when the key was consumed for a developer action; with developer support off
     * every key returns false.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getReactNativeHost().hasInstance() && getPlainActivity() != null) {
            if (getReactNativeHost().getUseDeveloperSupport()) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                    return true;
                }
                if (keyCode == 4) {
                    getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                    return true;
                }
                boolean didDoubleTapR = Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                        .didDoubleTapR(keyCode, getPlainActivity().getCurrentFocus());
                if (didDoubleTapR) {
                    getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean onBackPressed() {
        if (getReactNativeHost().hasInstance() && getPlainActivity() != null) {
            // Hands the press to React Native and reports it handled whenever an instance exists;
            // if JS does not consume it, React Native calls back the handler registered in
            // onResume.
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    public boolean onNewIntent(Intent intent) {
        // Unlike the other forwarders, this needs no activity, only an existing instance.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (getPlainActivity() != null) {
            // Only one listener is kept; a second request before the result replaces the first.
            mPermissionListener = listener;
            getPlainActivity().requestPermissions(permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The result is wrapped, not delivered now; onResume invokes it. The listener is cleared
        // only when it returns true, so one returning false stays for later results.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null &&
                        mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    private Activity getPlainActivity() {
        // Casts the stored FragmentActivity; getContext asserts it is non-null.
        return (Activity) getContext();
    }

    private Context getContext() {
        return Assertions.assertNotNull(mFragmentActivity);
    }

    /**
     * 修正Context中的mBase-->获得baseContext-->是否和fragment的Acitity一致
     */
    public void correctContext(View view) {
        if (view != null) {
            Context context = view.getContext();
            if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                Context activityContext = getContext();
                if (activityContext != null && contextWrapper.getBaseContext() != activityContext) {
                    try {
                        // getDeclaredField searches just the class two levels above the wrapper's
                        // runtime class, so the lookup succeeds only for wrappers sitting at that
                        // depth below the declaring class; any failure is caught and printed,
                        // leaving the context unchanged.
                        Field field = contextWrapper.getClass()
                                .getSuperclass()
                                .getSuperclass()
                                .getDeclaredField("mBase");
                        field.setAccessible(true);
                        field.set(contextWrapper, activityContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Static so it holds no implicit reference to the delegate; every access goes through the weak
     * reference and does nothing once the delegate is collected.
     */
    static class ReactRootViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<ReactDelegate> weakReference;

        public void setReactDelegate(ReactDelegate reactDelegate) {
            if (reactDelegate != null) {
                // Replaces the reference only when it is missing, cleared, or points at a
                // different delegate, so repeated onResume calls reuse it.
                if (this.weakReference == null || this.weakReference.get() != reactDelegate) {
                    this.weakReference = new WeakReference(reactDelegate);
                }
            }
        }

        private Context getContext() {
            return this.weakReference != null && this.weakReference.get() != null ? this.weakReference.get().getContext() : null;
        }

        @Override
        public void onGlobalLayout() {
            ReactRootView reactRootView = getReactRootView();
            // Runs on every layout pass and corrects only the root view's first child, skipping
            // empty root views.
            if (reactRootView != null && reactRootView.getChildCount() > 0) {
                correctContext(reactRootView.getChildAt(0));
            }
        }

        private ReactRootView getReactRootView() {
            return this.weakReference != null && this.weakReference.get() != null ? this.weakReference.get().mReactRootView : null;
        }

        private void correctContext(View view) {
            if (this.weakReference != null && this.weakReference.get() != null) {
                this.weakReference.get().correctContext(view);
            }
        }
    }
}
