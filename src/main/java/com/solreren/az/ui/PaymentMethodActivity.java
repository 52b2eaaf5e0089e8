/*
 * Hosts the payment screen as a single PaymentFragment in the payment_method_fragment container.
 * The launching intent's extras are copied into a bundle that becomes the fragment's arguments, so
 * the parameters must be read before the fragment is built. Each time the activity resumes, it
 * records the fragment's tag in Config as the current tag.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solreren.az.R;
import com.solreren.az.base.Config;
import com.solreren.az.base.EditBaseActivity;
import com.solreren.az.ui.fragment.PaymentFragment;

/**
* 支付模块
 */
public class PaymentMethodActivity extends EditBaseActivity {

    private PaymentFragment fragment;
    private Bundle bundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_method;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initParams();
        initFragment();
    }


    /**
     * When the intent has no extras, the fragment gets an empty bundle.
     */
    private void initParams() {
        bundle = new Bundle();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTagToFragment();
    }

    /**
     * Does nothing until initFragment has set the fragment.
     */
    private void setTagToFragment() {
        if (fragment != null) {
            Config.setCurrentTag(fragment.getTAG());
        }
    }

    /**
     * After the activity is recreated, the FragmentManager already holds the restored fragment,
     * and reusing it avoids stacking a second copy in the container.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment target_fragment = fm.findFragmentById(R.id.payment_method_fragment);
        if (target_fragment != null && target_fragment instanceof PaymentFragment) {
            fragment = (PaymentFragment) target_fragment;
        } else {
            fragment = PaymentFragment.getFragment(bundle);

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.payment_method_fragment, fragment);
            ft.commit();
        }
    }


}
