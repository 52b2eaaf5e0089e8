/*
 * Hosts a single ProductListFragment in R.id.product_list_content. The fragment's arguments are
 * built from the launching intent's extras plus an isFromActivity flag. onInit must build the
 * bundle before the fragment is created from it. On every resume, the fragment's tag is recorded
 * in Config.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Config;
import com.solreren.az.ui.fragment.ProductListFragment;

public class ProductListActivity extends BaseActivity {

    /**
     * Null until initFragment runs; onResume skips the tag update while it is null.
     */
    private ProductListFragment mFragment;
    private Bundle mBundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTagToFragment();
    }

    private void setTagToFragment() {
        if (mFragment != null) {
            Config.setCurrentTag(mFragment.getTAG());
        }
    }

    /**
     * The flag is set before the extras are copied, so an incoming extra named isFromActivity
     * overwrites it; with a null intent, the bundle stays empty.
     */
    private void initParams() {
        mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            mBundle.putBoolean("isFromActivity", true);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mBundle.putAll(extras);
            }
        }
    }

    /**
     * Reuses a ProductListFragment the FragmentManager already holds in the container, as after
     * recreation, so a second one is not added; otherwise it creates one from mBundle and adds it.
     */
    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.product_list_content);
        if (fragment != null && fragment instanceof ProductListFragment) {
            mFragment = (ProductListFragment) fragment;
        } else {
            mFragment = ProductListFragment.getFragment(mBundle);
            FragmentTransaction transition = manager.beginTransaction();
            transition.add(R.id.product_list_content, mFragment);
            transition.commit();
        }
    }

    @Override
    public void onInit(Bundle bundle) {
        initParams();
        initFragment();
    }

    /**
     * Only forwards to the superclass; the hosted fragment's handling is not changed here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
