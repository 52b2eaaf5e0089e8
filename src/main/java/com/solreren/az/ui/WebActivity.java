/*
 * Hosts a WebFragment in R.id.web_view_content and builds its arguments from the launching intent.
 * startActivity puts the URL under "argumentUrl" into the given bundle or a new one, and
 * initParams copies all extras and adds "argumentFromActivity" set to true. initFragment reuses a
 * WebFragment already in the container, such as one restored after recreation, instead of adding a
 * second one. onResume registers the fragment's tag with Config, and back presses go to the
 * fragment.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Config;
import com.solreren.az.ui.fragment.WebFragment;

public class WebActivity extends BaseActivity {

    private Bundle mBundle;
    private WebFragment mFragment;

    /**
     * A null bundle is replaced by a new one; a bundle passed in is changed in place by adding the
     * URL.
     */
    public static void startActivity(Activity activity, String url, Bundle bundle) {
        Intent intent = new Intent(activity,WebActivity.class);
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("argumentUrl", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the tag on every resume lets Config follow this fragment again when the user
        // comes back to this screen.
        setTagToFragment();
    }

    private void setTagToFragment() {
        if (mFragment != null) {
            Config.setCurrentTag(mFragment.getTAG());
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // initParams must run first, because initFragment hands mBundle to a new fragment.
        initParams();
        initFragment();
    }

    private void initParams(){
        mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            mBundle.putBoolean("argumentFromActivity", true);
            Bundle bundle = intent.getExtras();
            mBundle.putAll(bundle);
        }
    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.web_view_content);
        // Reuses an existing WebFragment so recreation does not stack a second one in the
        // container.
        if (fragment != null && fragment instanceof WebFragment) {
            mFragment = (WebFragment) fragment;
        } else {
            mFragment = WebFragment.getFragment(mBundle);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.web_view_content, mFragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            mFragment.onBackPressed();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }
}
