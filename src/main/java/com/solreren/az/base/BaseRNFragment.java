/*
 * Hosts a React Native screen inside a fragment by forwarding lifecycle, activity-result, key and
 * permission calls to the ReactDelegate held in mDelegate. createReactActivityDelegate builds a
 * delegate and returns it without storing it, so forwarding only starts once it is assigned to
 * mDelegate. Until then each method that checks mDelegate does nothing. The fragment also answers
 * React Native's back and permission-check calls through its activity.
 */
package com.solreren.az.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public abstract class BaseRNFragment extends BaseFragment implements
        DefaultHardwareBackBtnHandler,
        PermissionAwareActivity {

    protected static final String TAG = "BaseRNFragment=====> ";
    protected String moduleId;
    protected ReactDelegate mDelegate;
    /**
     * True after the delegate has been resumed, reset on pause, so the delegate gets at most one
     * onResume per pause.
     */
    protected boolean hasRNOnResume = false;
    /**
     * Tracks whether the fragment is between onResume and onPause, even when no delegate exists.
     */
    protected boolean hasOnResume = false;

    /**
     * Adds the module name and a moduleId to the launch props. The id is the module name plus the
     * current time in milliseconds, e.g. module "Home" at millisecond 1234 gives "Home_1234". A
     * null bundle is replaced with an empty one.
     */
    protected ReactDelegate createReactActivityDelegate(ReactNativeHost reactNativeHost, String module, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        moduleId = module + "_" + System.currentTimeMillis();
        bundle.putString("module", module);
        bundle.putString("moduleId", moduleId);
        ReactDelegate reactDelegate = new ReactDelegate(this, module, bundle);
        reactDelegate.setReactNativeHost(reactNativeHost);
        return reactDelegate;
    }

    public String getModuleId() {
        return moduleId;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != mDelegate) {
            mDelegate.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hasOnResume = true;

        //解决RN页面onResume重复调用的问题
        if (null != mDelegate && !hasRNOnResume) {
            // The hasRNOnResume check stops a second fragment onResume without an onPause in
            // between from resuming the delegate twice.
            mDelegate.onResume();
            hasRNOnResume = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hasOnResume = false;

        if (null != mDelegate) {
            mDelegate.onPause();
            // The flag is reset only when a delegate exists, which lets the next onResume forward
            // again.
            hasRNOnResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mDelegate) {
            mDelegate.onDestroy();
        }
    }

    /**
     * 将 Fragment 收到的 onActivityResult 转交给 ReactDelegate
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mDelegate) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fragment has no onKeyUp callback, so this runs only if the host calls it; returns false when
     * no delegate is set.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        if (null != mDelegate) {
            isProcessed = mDelegate.onKeyUp(keyCode, event);
        }
        return isProcessed;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript leaves a back press unhandled; it falls back to
        // the activity's own back handling.
        getActivity().onBackPressed();
    }

    @Override
    public int checkPermission(String s, int i, int i1) {
        int result = getActivity().checkPermission(s, i, i1);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public int checkSelfPermission(String s) {
        int result = getActivity().checkSelfPermission(s);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] strings, int i, PermissionListener permissionListener) {
        // Results come back through onRequestPermissionsResult, which also forwards to the
        // delegate.
        if (null != mDelegate) {
            mDelegate.requestPermissions(strings, i, permissionListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null != mDelegate) {
            mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
