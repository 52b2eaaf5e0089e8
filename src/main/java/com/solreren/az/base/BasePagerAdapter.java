/*
 * Base PagerAdapter whose page key object is the page view itself: destroyItem removes that view
 * from the container, and isViewFromObject compares by identity. A subclass's instantiateItem must
 * therefore add the view to the container and return that same view.
 */
package com.solreren.az.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.recyclerview.library.OnItemClickListener;

public abstract class BasePagerAdapter extends PagerAdapter {
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
