/*
 * Hosts a React Native screen inside a fragment. The arguments carry a component name and launch
 * options. onInit reads them, derives the module name, takes the current ReactNativeHost, and
 * loadView mounts the delegate's root view into rnView. When the name is empty or no host is
 * available, an error state is shown and SplashActivity is started. loadView and loadError use the
 * views found in initView, so those lookups must already be done when onInit runs.
 */
package com.solreren.az.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solreren.az.R;
import com.solreren.az.base.BaseRNFragment;
import com.solreren.az.manager.RNInstanceManager;
import com.solreren.az.ui.SplashActivity;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

public class RNFragment extends BaseRNFragment {

    protected ReactNativeHost curReactNativeHost;
    protected String bundleFilePath;
    protected String moduleName;
    protected String componentName;
    protected Bundle launchOptions;
    protected StatusLayout statusLayout;
    protected FrameLayout rnView;
    private boolean hasRequested = false;

    /**
     * Stores the component name and launch options under the keys that processParameters reads
     * back.
     */
    public static RNFragment newInstance(String moduleName, Bundle launchOptions) {
        RNFragment fragment = new RNFragment();
        Bundle args = new Bundle();
        args.putString("rn_module_name", moduleName);
        args.putBundle("rn_launch_options", launchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        rnView = (FrameLayout) mRootView.findViewById(R.id.rnView);
        statusLayout = (StatusLayout) mRootView.findViewById(R.id.statusLayout);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        processParameters();
    }

    private void processParameters() {
        // Arguments are expected to come from newInstance; without them getArguments returns null
        // and this line throws.
        componentName = getArguments().getString("rn_module_name");
        launchOptions = getArguments().getBundle("rn_launch_options");
        if (TextUtils.isEmpty(componentName)) {
            loadError();
        } else {
            // moduleName is the part before the first "/": "shop/Detail" gives "shop", and a name
            // with no slash is used whole. The full componentName is still what the delegate
            // loads.
            int index = componentName.indexOf("/");
            moduleName = (index != -1) ? componentName.substring(0, index) : componentName;
            loadRNBundle();
        }
    }

    private void loadRNBundle() {
        // Without a current host no React view can be built, so the error path is taken.
        curReactNativeHost = RNInstanceManager.getCurReactNativeHost();
        if (curReactNativeHost == null) {
            loadError();
            return;
        }
        if (curReactNativeHost.getUseDeveloperSupport()) {// true: 调试，直接加载界面
            loadView();
        } else {
            loadView();
        }
    }

    private void loadError() {
        // SplashActivity is started at once, and the not-found error whose tap starts it again is
        // shown as well.
        backToSplash();
        statusLayout.setStatus(StatusLayout.Status.Error);
        statusLayout.setErrorText(getString(R.string.page_not_exist));
        statusLayout.setOnErrorTappedListener(view -> {
            backToSplash();
        });
    }

    private void backToSplash() {
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SplashActivity in the task and removes the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected void loadView() {
        statusLayout.setStatus(StatusLayout.Status.None);
        // The delegate is kept in mDelegate, so the base fragment's lifecycle callbacks can reach
        // it.
        mDelegate = createReactActivityDelegate(curReactNativeHost, componentName, launchOptions);
        ReactRootView reactRootView = mDelegate.onCreate();
        if (reactRootView != null) {
            // Old children are removed first, so a repeated load does not stack a second root
            // view.
            rnView.removeAllViews();
            rnView.addView(reactRootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // If the fragment was already resumed before the view was mounted, onResume is
            // forwarded to the delegate once; hasRNOnResume stops a second forward.
            if (hasOnResume && !hasRNOnResume) {
                L.v("BaseRNFragment=====>  onResume-0");
                mDelegate.onResume();
                hasRNOnResume = true;
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_rn;
    }
}
