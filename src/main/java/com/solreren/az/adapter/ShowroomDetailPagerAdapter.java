/*
 * Pages a ViewPager through prebuilt holders, reusing each holder's root view as the page itself.
 * updateData replaces the holders only when CheckNull.notNull accepts the list, so a rejected list
 * leaves the pages unchanged. getHolder lets callers reach the holder behind a position.
 */
package com.solreren.az.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solreren.az.adapter.holder.ShowroomDetailViewHolder;
import com.solreren.az.utils.CheckNull;

import java.util.ArrayList;
import java.util.List;

public class ShowroomDetailPagerAdapter extends PagerAdapter {

    private List<ShowroomDetailViewHolder> mViews = new ArrayList<>();

    public ShowroomDetailViewHolder getHolder(int position) {
        return mViews.get(position);
    }

    public void updateData(List<ShowroomDetailViewHolder> list) {
        if (CheckNull.notNull(list)) {
            mViews.clear();
            mViews.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position).root;
        // A view can have only one parent, and ViewGroup.addView throws if it still has one, so a
        // root still attached elsewhere is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view; the holder stays in mViews, so the same root is added again when
        // the page comes back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the root view itself, so identity comparison
        // matches a page to its view.
        return view == object;
    }
}
