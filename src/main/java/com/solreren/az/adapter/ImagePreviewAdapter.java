/*
 * Backs a ViewPager of zoomable image pages. It inflates one PinchImageView per list entry at
 * construction and caches the views in a SparseArray keyed by position. instantiateItem and
 * destroyItem attach and detach those same cached views instead of creating new ones. getCount
 * follows the current list size.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.widgets.library.PinchImageView;
import com.solreren.az.R;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private Context mContext;

    private List<String> mData;

    private SparseArray<View> mViews;

    /**
     * data must not be null, because init reads its size. The views exist only for the entries
     * present at construction.
     */
    public ImagePreviewAdapter(Context context, List<String> data){
        mContext = context;
        mData = data;
        mViews = new SparseArray<>();
        init();
    }

    private void init(){
        for (int i = 0; i < mData.size(); i++) {
            // Inflated with no parent and then cast, so the root of item_image_preview must itself
            // be a PinchImageView.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_image_preview, null);
            PinchImageView imageView = (PinchImageView) inflate;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            mViews.put(i, inflate);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is detached but kept in mViews, so the next instantiateItem for this position
        // reuses it.
        View view = mViews.get(position);
        container.removeView(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
