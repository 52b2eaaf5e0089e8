/*
 * Shows the dress-finder start page. Its one button logs a click and asks the hosting activity to
 * move to the next step. It loads no data and keeps no state.
 */
package com.solreren.az.ui.fragment;

import android.os.Bundle;

import com.solreren.az.R;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.ui.DressFinderActivity;

public class DressFinderGetStartedFragment extends BaseLazyLoadFragment {


    public static DressFinderGetStartedFragment getFragment(Bundle bundle) {
        DressFinderGetStartedFragment fragment = new DressFinderGetStartedFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dress_finder_get_started;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        $(R.id.dress_finder_get_started_btn).setOnClickListener(view -> toRoleFragment());
    }

    @Override
    public void onInit(Bundle savedInstanceState) {

    }

    /**
     * The step index and null bundle match those used by the card page's try-again and retake
     * buttons.
     */
    private void toRoleFragment() {
        analyticsAS("dressFinder_getStarted_click");
        ((DressFinderActivity) mActivity).changeFragment(1, null);
    }
}
