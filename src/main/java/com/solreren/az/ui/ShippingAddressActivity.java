/*
 * onInit copies the launch extras into mBundle, then attaches the fragment to the
 * shipping_address_fragment container. initParams must run first, because initFragment passes
 * mBundle to the new fragment. onResume publishes the fragment's tag through Config.setCurrentTag
 * whenever the screen returns.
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
import com.solreren.az.ui.fragment.ShippingFragment;

/**
 * Changes the shipping address of an order under review. It hosts ShippingFragment with the
 * caller's extras (from = 3, orderSn, address, coupon); the fragment returns the new "address"
 * as the result and finishes.
 */
public class ShippingAddressActivity extends EditBaseActivity {

    private ShippingFragment mFragment;
    private Bundle mBundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address;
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
     * A fresh Bundle is used, so the fragment gets a separate copy; with no extras it gets an
     * empty bundle, not null.
     */
    private void initParams() {
        mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mBundle.putAll(intent.getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps onResume from failing if the fragment has not been set yet.
        if (mFragment != null) {
            Config.setCurrentTag(mFragment.getTAG());
        }
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager already holds the fragment; reusing it prevents
        // adding a second copy on top.
        Fragment fragment = fm.findFragmentById(R.id.shipping_address_fragment);
        if (fragment instanceof ShippingFragment) {
            mFragment = (ShippingFragment) fragment;
        } else {
            mFragment = ShippingFragment.getFragment(mBundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.shipping_address_fragment, mFragment);
            ft.commit();
        }
    }
}
