/*
 * Hosts one React Native component named by intent extras and also serves as the Braintree PayPal
 * entry point for it. startActivity packs the component name and launch options, and onInit reads
 * them back. When a ReactNativeHost is available, a React delegate is created and its root view is
 * placed in rnView; otherwise the user is sent to the splash screen and an error state is shown.
 * startPaypal stores one-shot listeners that the payment callbacks forward to and then clear.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solreren.az.R;
import com.solreren.az.base.BaseRNActivity;
import com.solreren.az.manager.RNInstanceManager;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.utils.L;
import com.solreren.az.utils.SystemUtil;
import com.solreren.az.widget.StatusLayout;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.BraintreeRequestCodes;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

/**
 * RN container
 */
public class RNActivity extends BaseRNActivity implements PaymentMethodNonceCreatedListener, BraintreeCancelListener {
    protected String componentName;
    protected Bundle launchOptions;
    protected String moduleName;
    protected String bundleFilePath;

    private FrameLayout rnView;
    private ReactNativeHost curReactNativeHost;
    private StatusLayout statusLayout;
    private boolean hasRequested = false;
    private PaymentMethodNonceCreatedListener createdListener;
    private BraintreeCancelListener cancelListener;

    // start react native container
    public static void startActivity(Context context, String componentName, Bundle launchOptions) {
        Intent launch = new Intent(context, RNActivity.class);
        launch.putExtra("rn_module_name", componentName);
        launch.putExtra("rn_launch_options", launchOptions);
        // A positive request code from the launch options, with an Activity as context, starts the
        // screen for a result; otherwise it is started plainly.
        int requestCode = RouterUtil.getRequestCode(launchOptions);
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(launch, requestCode);
        } else {
            context.startActivity(launch);
        }
    }

    @Override
    public void initView() {
        rnView = findViewById(R.id.rnView);
        statusLayout = findViewById(R.id.statusLayout);
        SystemUtil.transparentStatusBar(getWindow());
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        processParameters();
    }

    private void processParameters() {
        componentName = getIntent().getStringExtra("rn_module_name");
        launchOptions = getIntent().getBundleExtra("rn_launch_options");

        if (TextUtils.isEmpty(componentName)) {
            loadError();
        } else {
            // moduleName is the part before the first slash, so shop/detail gives shop; the
            // delegate still receives the full componentName.
            int index = componentName.indexOf("/");
            moduleName = index != -1 ? componentName.substring(0, index) : componentName;
            loadRNBundle();
        }
    }

    private void loadRNBundle() {
        curReactNativeHost = RNInstanceManager.getCurReactNativeHost();

        if (curReactNativeHost == null) {
            loadError();
        } else {
            if (curReactNativeHost.getUseDeveloperSupport()) {
                // If in debug mode, load main bundle directly
                loadView();
            } else {
                loadView();
            }
        }
    }

    private void loadView() {
        // Clears any status overlay before the content is shown.
        statusLayout.setStatus(StatusLayout.Status.None);
        mDelegate = createReactActivityDelegate(curReactNativeHost, componentName, launchOptions);
        ReactRootView view = mDelegate.onCreate();
        if (view != null) {
            rnView.removeAllViews();
            rnView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // If the activity was already resumed before the view existed, the delegate is resumed
            // here and hasRNOnResume is set so this happens only once.
            if (hasOnResume && !hasRNOnResume) {
                mDelegate.onResume();
                hasRNOnResume = true;
            }
        }
    }

    private void loadError() {
        // The splash screen is started first; the error status and its tap-to-splash handler are
        // still set on this screen.
        backToSplash();
        statusLayout.setStatus(StatusLayout.Status.Error);
        statusLayout.setErrorText(getString(R.string.page_not_exist));
        statusLayout.setOnErrorTappedListener(v -> backToSplash());
    }

    private void backToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // With these flags, an existing SplashActivity in the task is brought forward and the
        // activities above it are cleared, instead of a second copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * start paypal function
     *
     * @param clientToken bt token
     */
    public void startPaypal(String clientToken,
                            PaymentMethodNonceCreatedListener createdListener, BraintreeCancelListener cancelListener) {
        // The listeners are kept until the first matching callback, which clears them.
        this.createdListener = createdListener;
        this.cancelListener = cancelListener;
        try {
            // Requests a billing agreement with the US locale. If BraintreeFragment.newInstance
            // throws InvalidArgumentException for the token, this is reported as a PayPal cancel
            // so the caller still gets an answer.
            PayPalRequest request = new PayPalRequest().localeCode("US");
            BraintreeFragment fragment = BraintreeFragment.newInstance(this, clientToken);
            PayPal.requestBillingAgreement(fragment, request);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            onCancel(BraintreeRequestCodes.PAYPAL);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rn;
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Forwards the nonce to the stored listener once, then drops the listener so later
        // callbacks are ignored.
        L.v("onPaymentMethodNonceCreated=======>");
        if (createdListener != null) {
            createdListener.onPaymentMethodNonceCreated(paymentMethodNonce);
            createdListener = null;
        }
    }

    @Override
    public void onCancel(int requestCode) {
        // Forwards a cancel once and then clears the listener; startPaypal also calls this when
        // setup fails.
        L.v("onCancel=======>" + requestCode);
        if (cancelListener != null) {
            cancelListener.onCancel(requestCode);
            cancelListener = null;
        }
    }
}
