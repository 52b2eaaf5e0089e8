/*
 * Confirms a completed payment. On init it logs payment-success and revenue analytics, and after a
 * delay it offers a rating dialog unless the user has already left. Tapping keep shopping sets
 * mIsShow and finishes, which stops the delayed dialog from appearing.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.widget.dialog.CustomAlertDialog;

public class CheckoutSuccessActivity extends BaseActivity {
    private String mOrderAmount;
    private Button mKeepShopping;
    private boolean mIsShow = false;

    /**
     * Delay in milliseconds before the rating dialog may appear.
     */
    public static final int SPLASH_TIME = 2000;

    @Override
    public void initView() {
        mKeepShopping = findViewById(R.id.keep_shopping);
        mKeepShopping.setOnClickListener(this);
        showCommentDialog();
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initParams();
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "app_payment_success", null),
                new DataAnalyticsParameter(1, "Android_app_payment_success", null));
        // A missing or empty order amount is reported as revenue "0".
        if (TextUtils.isEmpty(mOrderAmount)) {
            mOrderAmount = "0";
        }
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "app_revenue", mOrderAmount));
    }

    private void initParams() {
        mOrderAmount = getIntent().getStringExtra("order_amount");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkout_success;
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.keep_shopping:
                // Set before finishing so the delayed task knows not to show the dialog.
                mIsShow = true;
                finish();
                break;
            default:
                break;
        }
    }


    private void showCommentDialog() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is skipped if the user left via keep shopping or the activity is
                // finishing or destroyed, since a dialog cannot be shown on a dead window.
                if (!mIsShow && !isFinishing() && !isDestroyed()) {
                    new CustomAlertDialog(CheckoutSuccessActivity.this).showIcon(true)
                            .title(R.string.loving_the_solreren_app)
                            .message(R.string.take_a_moment)
                            .positiveBtn(R.string.rate)
                            .negativeBtn(R.string.not_right_now)
                            .clickListener(v -> {
                                if (v) {
                                    // Only the positive button opens the store page, through
                                    // CommonUtil.gotoGooglePlay.
                                    CommonUtil.gotoGooglePlay(CheckoutSuccessActivity.this);
                                }
                            }).show();
                }
                handler.removeCallbacks(this);
            }
        }, SPLASH_TIME);
    }

}
