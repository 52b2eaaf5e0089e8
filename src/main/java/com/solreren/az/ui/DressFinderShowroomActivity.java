/*
 * Hosts a single DressFinderShowroomSelectFragment in a container, seeding it with a copy of the
 * launching intent's extras. On recreation the fragment already in the container is reused rather
 * than a second one being added. Each resume publishes that fragment's tag to Config, and the
 * close button goes back with the fade/top-to-bottom exit animation.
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
import com.solreren.az.ui.fragment.DressFinderShowroomSelectFragment;

public class DressFinderShowroomActivity extends BaseActivity {
    private DressFinderShowroomSelectFragment mFragment;

    private Bundle mBundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dress_finder_showroom;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_title_bat_close).setOnClickListener(v -> {
            onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initParams();
        initFragment();
    }

    /**
     * mBundle is always a new non-null Bundle, empty when the intent has no extras.
     */
    private void initParams() {
        mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mBundle.putAll(intent.getExtras());
        }
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fm2 = fm.findFragmentById(R.id.dress_finder_showroom_fragment);
        // Reusing the fragment the FragmentManager restored avoids stacking a duplicate on top of
        // it after recreation.
        if (fm2 != null && fm2 instanceof DressFinderShowroomSelectFragment) {
            mFragment = (DressFinderShowroomSelectFragment) fm2;
        } else {
            mFragment = DressFinderShowroomSelectFragment.getFragment(mBundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.dress_finder_showroom_fragment, mFragment);
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTagToFragment();
    }

    private void setTagToFragment() {
        // Null only if onResume runs before initFragment has set the field.
        if (mFragment != null) {
            Config.setCurrentTag(mFragment.getTAG());
        }
    }
}
