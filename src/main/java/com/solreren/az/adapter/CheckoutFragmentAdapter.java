/*
 * Serves a fixed array of fragments to a pager: updateData replaces the array and notifies,
 * getCount is zero until an array is set, and getItem returns the fragment at that index.
 */
package com.solreren.az.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solreren.az.base.BaseFragment;

public class CheckoutFragmentAdapter extends FragmentPagerAdapter {
    private BaseFragment[] mFragments;

    public CheckoutFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateData(BaseFragment[] data) {
        mFragments = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }
}
