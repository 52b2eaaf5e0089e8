/*
 * Feeds a pager with one zoomable image page for each URL string in the list set by updateData.
 * Each page is inflated and given its image. A tap on it reports its position to the item click
 * listener from the base class, and the page is then added to the pager container.
 */
package com.solreren.az.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.solreren.az.R;
import com.solreren.az.base.BasePagerAdapter;
import com.solreren.az.utils.CheckNull;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImageViewAdapter extends BasePagerAdapter {

    private List<String> imageList;

    /**
     * 更新列表数据
     */
    public void updateData(List<String> images) {
        this.imageList = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing until updateData supplies
        // data.
        return CheckNull.isNull(imageList) ? 0 : imageList.size();
    }

    public String getItemData(int position) {
        if (CheckNull.isNull(imageList)) return null;
        // The index wraps by modulo, so with three images position 4 reads index 1.
        return imageList.get(position % (imageList.size()));
    }

    /**
     * 自定义实例化出view视图，此视图要加到parent中去
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup parent, int position) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_view_item, parent, false);
        PhotoDraweeView imageView = item.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        String bean = getItemData(position);
        // Load failures, including running out of memory, are printed and swallowed, so the page
        // still appears, just without a picture.
        try {
            imageView.setPhotoUri(Uri.parse(bean));
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnViewTapListener((view, x, y) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        parent.addView(item);
        return item;
    }
}
