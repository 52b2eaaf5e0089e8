/*
 * Runs checkout as three steps (shipping, payment, review order), each a fragment in a
 * CustomViewPager with flipping turned off, and a NodeProgressBar follows the selected page. The
 * starting step comes from the intent's "index" extra, or from saved state when the activity is
 * recreated. Fragments are restored from the FragmentManager, or else built from the intent
 * bundle. changeFragment moves between steps, keeping mIndex, the pager and Config's current tag
 * in step. Braintree nonce and cancel callbacks reach ReviewOrderFragment only while step 2 is
 * showing. Back and the title bar's right text both ask for confirmation before leaving.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.widgets.library.CustomViewPager;
import com.android.widgets.library.NodeProgressBar;
import com.solreren.az.R;
import com.solreren.az.adapter.CheckoutFragmentAdapter;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.base.EditBaseActivity;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.ui.fragment.PaymentFragment;
import com.solreren.az.ui.fragment.ReviewOrderFragment;
import com.solreren.az.ui.fragment.ShippingFragment;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Checkout module
 * <p>
 * shipping address module
 * payment module
 * review order module
 **/

public class CheckoutActivity extends EditBaseActivity implements PaymentMethodNonceCreatedListener, BraintreeCancelListener {
    //index of the displayed fragment
    private int mIndex = 0;

    /**
     * Always holds three entries in step order: shipping, payment, review order; mIndex selects
     * among them.
     */
    private BaseFragment[] mFragments;
    private CheckoutFragmentAdapter mAdapter;
    private Bundle mBundle;
    /**
     * Built on first use and reused; onTokenInvalid dismisses it if it is showing.
     */
    private CustomAlertDialog mCancelDialog;
    /**
     * When set, confirming the cancel dialog also opens this URL in the web activity.
     */
    private String mOrderDetailUrl;

    private NodeProgressBar mProgress;
    private CustomViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkout;
    }

    @Override
    public void initView() {
        mProgress = (NodeProgressBar) $(R.id.checkout_progress);
        mViewPager = (CustomViewPager) $(R.id.checkout_content_vp);
        mViewPager.setFlipEnable(false);
        setClickListener(R.id.title_bar_right_text);
    }

    /**
     * bundle params
     */
    private void initParams() {
        // The extras are copied only when the index is in range. A missing "index" reads as 0, so
        // those extras are still copied and checkout starts at shipping. An index of 5 is
        // rejected: mIndex stays 0 and mBundle stays empty.
        mBundle = new Bundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int index = bundle.getInt("index");
            if (isEffectiveIndex(index)) {
                mIndex = index;
                mBundle.putAll(bundle);
            }
        }
    }

    private void initFragments(Bundle savedInstanceState) {
        mFragments = new BaseFragment[3];
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the saved index wins over the intent's, and falls back to the current
        // mIndex if the key is absent.
        if (savedInstanceState != null) {
            int savedIndex = savedInstanceState.getInt("checkout_current_index", mIndex);
            if (isEffectiveIndex(savedIndex)) {
                mIndex = savedIndex;
            }
            // Each lookup returns null when onSaveInstanceState did not store that fragment; the
            // checks below then build a new one from mBundle.
            mFragments[0] = (BaseFragment) fm.getFragment(savedInstanceState, ShippingFragment.class.getSimpleName());
            mFragments[1] = (BaseFragment) fm.getFragment(savedInstanceState, PaymentFragment.class.getSimpleName());
            mFragments[2] = (BaseFragment) fm.getFragment(savedInstanceState, ReviewOrderFragment.class.getSimpleName());
        }
        if (mFragments[0] == null) {
            mFragments[0] = ShippingFragment.getFragment(mBundle);
        }
        if (mFragments[1] == null) {
            mFragments[1] = PaymentFragment.getFragment(mBundle);
        }
        if (mFragments[2] == null) {
            mFragments[2] = ReviewOrderFragment.getFragment(mBundle);
        }

        mAdapter = new CheckoutFragmentAdapter(this.getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.updateData(mFragments);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the progress bar's node on the same step as the visible page.
                mProgress.setProgressByNode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(mIndex);
        // Registers the shown step's tag with Config; changeFragment and onResume do the same so
        // it always names the visible step.
        Config.setCurrentTag(mFragments[mIndex].getTAG());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments that are added can be stored, because FragmentManager.putFragment rejects
        // fragments it does not hold.
        outState.putInt("checkout_current_index", mIndex);
        if (CheckNull.notNull(mFragments)) {
            FragmentManager fm = getSupportFragmentManager();
            BaseFragment[] fragments = mFragments;
            if (fragments[0] != null && fragments[0].isAdded()) {
                fm.putFragment(outState, ShippingFragment.class.getSimpleName(), mFragments[0]);
            }
            if (fragments[1] != null && fragments[1].isAdded()) {
                fm.putFragment(outState, PaymentFragment.class.getSimpleName(), mFragments[1]);
            }
            if (fragments[2] != null && fragments[2].isAdded()) {
                fm.putFragment(outState, ReviewOrderFragment.class.getSimpleName(), mFragments[2]);
            }
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initParams();
        initFragments(savedInstanceState);
    }

    /**
     * An out-of-range index is ignored. The target fragment gets its bundle before the pager shows
     * it.
     */
    public void changeFragment(int index, Bundle bundle) {
        if (isEffectiveIndex(index)) {
            mIndex = index;
            mFragments[mIndex].setBundle(bundle);
            mViewPager.setCurrentItem(mIndex);
            Config.setCurrentTag(mFragments[mIndex].getTAG());
        }
    }

    public void setOrderDetailUrl(String url) {
        mOrderDetailUrl = url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTagToFragment();
    }

    private void setTagToFragment() {
        // Skips the update until mFragments has been built.
        if (null != mFragments && mFragments.length > 0) {
            Config.setCurrentTag(mFragments[mIndex].getTAG());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onTokenInvalid() {
        // Closes the cancel dialog if it is open when the token becomes invalid.
        if (mCancelDialog != null && mCancelDialog.isShowing()) {
            mCancelDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Logs a cancel-click event named for the current step, then asks the user to confirm.
        if (0 == mIndex) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "checkout_shipping_cancel_click", null));
        } else if (1 == mIndex) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "checkout_payment_cancel_click", null));
        } else if (2 == mIndex) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "checkout_review_cancel_click", null));
        }
        showCancelDialog();
    }

    private void showCancelDialog() {
        if (mCancelDialog == null) {
            mCancelDialog = new CustomAlertDialog(this)
                    .message(R.string.checkout_cancel_dialog_notice)
                    .positiveBtn(R.string.common_yes)
                    .negativeBtn(R.string.common_no)
                    .clickListener(viewId -> {
                        // True means the positive (yes) button was pressed; no does nothing and
                        // the dialog just closes.
                        if (viewId) {
                            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "checkout_cancel_yes_click", null));
                            // The result is set before finish() so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                            // The default enter animation is a fade. With an order detail URL, the
                            // web page opens and slides in from the right instead.
                            // overridePendingTransition is called after finish() so it applies to
                            // this exit.
                            int in = R.anim.fade_in;
                            if (!TextUtils.isEmpty(mOrderDetailUrl)) {
                                in = R.anim.in_from_right;
                                ActivityUtil.toWebActivity(this, mOrderDetailUrl);
                            }
                            overridePendingTransition(in, R.anim.anim_from_top_to_bottom);
                        }
                    });
        }
        mCancelDialog.show();
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.title_bar_right_text) {
            onBackPressed();
        }
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {

        // Send nonce to your server
        String nonce = paymentMethodNonce.getNonce();

        // The nonce is passed on only while the review step is showing; on any other step it is
        // dropped.
        switch (mIndex) {
            case 2:
                if (mFragments[2] != null) {
                    ((ReviewOrderFragment) mFragments[2]).postNonceToServer(nonce);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCancel(int requestCode) {

        // As with the nonce, the cancel is forwarded only when the review step is current.
        switch (mIndex) {
            case 2:
                if (mFragments[2] != null) {
                    ((ReviewOrderFragment) mFragments[2]).payPalCancel();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Valid indexes are 0 to 2, one per entry in mFragments.
     */
    private boolean isEffectiveIndex(int index) {
        return (index >= 0 && index < 3);
    }
}
