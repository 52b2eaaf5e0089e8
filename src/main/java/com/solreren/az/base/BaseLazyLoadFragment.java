/*
 * Defers a fragment's data load until the fragment is both past onActivityCreated and visible,
 * then runs initData at most once per instance. Visibility comes from setUserVisibleHint, which
 * pagers call and onResume replays.
 */
package com.solreren.az.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BaseLazyLoadFragment extends BaseFragment{
    private boolean isFirst = true;
    private boolean isPrepared;
    protected boolean isVisible;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()){
            setUserVisibleHint(true);
            onFragmentVisible();
        }
    }

    public void onFragmentVisible() {
        //ignore
    }

    protected void lazyLoad() {
        // Example: a hint of true that arrives before onActivityCreated returns here; the replay
        // in onResume then loads, and later calls return because isFirst is false.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        initData();
        isFirst = false;
    }

    /**
     * 懒加载
     */
    protected abstract void initData();

    /**
     * 不可见
     */
    protected void onInvisible(){
    }



}
