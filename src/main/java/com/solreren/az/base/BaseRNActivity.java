/*
 * Base activity that hosts a React Native module through a ReactDelegate, forwarding lifecycle,
 * activity result, key, back, new-intent and permission calls to it. Subclasses build the delegate
 * with createReactActivityDelegate and store it in mDelegate; until then each forward is skipped.
 * hasRNOnResume stops the delegate from getting onResume twice without an onPause between.
 */
package com.solreren.az.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public abstract class BaseRNActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    protected static final String TAG = "BaseRNActivity=====> ";
    // 当前Module的唯一标识
    protected String moduleId;
    protected ReactDelegate mDelegate;
    protected boolean hasRNOnResume = false;
    protected boolean hasOnResume = false;

    protected ReactDelegate createReactActivityDelegate(ReactNativeHost reactNativeHost, String module, Bundle savedInstanceState) {
        Bundle arg = savedInstanceState;
        if (arg == null) {
            arg = new Bundle();
        }
        // The id is the module name, an underscore and the current millisecond count. It is
        // written under "module" and "moduleId" into the saved-state bundle when one is given,
        // otherwise into a new bundle.
        moduleId = module + "_" + System.currentTimeMillis();
        arg.putString("module", module);
        arg.putString("moduleId", moduleId);

        ReactDelegate reactActivityDelegate = new ReactDelegate(this, module, arg);
        reactActivityDelegate.setReactNativeHost(reactNativeHost);
        return reactActivityDelegate;
    }

    public String getModuleId() {
        return moduleId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasOnResume = true;
        // The flag ensures a repeated onResume without an onPause between does not resume the
        // delegate twice.
        if (mDelegate != null && !hasRNOnResume) {
            mDelegate.onResume();
            hasRNOnResume = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasOnResume = false;
        if (mDelegate != null) {
            mDelegate.onPause();
            // Resetting the flag lets the next onResume forward again.
            hasRNOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDelegate != null) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate sees the key first; if it returns false, the activity's default handling
        // runs.
        if (mDelegate != null && mDelegate.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // If the delegate does not consume back, the normal activity back handling runs.
        if (mDelegate != null && mDelegate.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when its side leaves back unhandled; it goes straight to the
        // superclass so the call does not loop through the delegate.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mDelegate != null && mDelegate.onNewIntent(intent)) {
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Without a delegate nothing is requested, and the listener is not called.
        if (mDelegate != null) {
            mDelegate.requestPermissions(permissions, requestCode, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        if (mDelegate != null) {
            mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
