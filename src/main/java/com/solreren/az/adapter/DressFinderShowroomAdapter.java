/*
 * Lists showrooms as rows with the name's first letter, the name with its first letter
 * capitalized, and an icon showing selection. The selection lives in each ShowroomData's flag. A
 * tap flips the flag, restyles the row directly, then reports the position through the inherited
 * mOnItemClickListener. With no listener set, taps change nothing. getItemDecoration supplies the
 * spacing drawn between rows.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.android.supportlibrary.FontManager;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ShowroomData;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class DressFinderShowroomAdapter extends BaseAdapter {

    private List<ShowroomData> mData;

    public void updateData(List<ShowroomData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_finder_showroom, parent, false);
        return new DressFinderShowroomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ShowroomData appShowrooms = mData.get(position);
        final DressFinderShowroomViewHolder viewHolder = ((DressFinderShowroomViewHolder) holder);
        // first letter
        viewHolder.first.setText(String.valueOf(appShowrooms.getRoomName().charAt(0)));
        // showroom's name
        String showroomName = appShowrooms.getRoomName();
        // Example: "loft" becomes "L" plus "oft", shown as "Loft".
        String firstChar = showroomName.substring(0, 1).toUpperCase();
        String restString = showroomName.substring(1);
        viewHolder.name.setText(String.format("%s%s", firstChar, restString));
        // default selected
        boolean isSelected = appShowrooms.isSelected();
        // Restores the stored selection on every bind, so recycled holders show the right state.
        setSelectedName(viewHolder, isSelected);
        setSelectedImage(viewHolder, isSelected);
        // click
        viewHolder.itemView.setOnClickListener(v -> {
            // Without a listener, a tap changes neither the flag nor the row's look.
            if (mOnItemClickListener != null) {
                // The new state is applied straight to this holder's views rather than through
                // notifyItemChanged. The flag is then saved so later binds agree with the screen.
                boolean isSelectedR = !appShowrooms.isSelected();
                setSelectedName(viewHolder, isSelectedR);
                setSelectedImage(viewHolder, isSelectedR);
                appShowrooms.setSelected(isSelectedR);
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    private void setSelectedName(DressFinderShowroomViewHolder holder, boolean isSelected) {
        FontManager.setBold(holder.name, isSelected);
        FontManager.setBold(holder.suffix, isSelected);
        // Selected rows use the title color for both name and suffix, and unselected rows use
        // grey. The negated condition on the next line gives the same mapping.
        holder.name.setTextColor(CommonUtil.getColor(isSelected ? R.color.titleTextColor : R.color.nameGreyColor));
        holder.suffix.setTextColor(CommonUtil.getColor(!isSelected ? R.color.nameGreyColor : R.color.titleTextColor));
    }

    private void setSelectedImage(DressFinderShowroomViewHolder holder, boolean isSelected) {
        holder.image.setSelected(isSelected);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // A vertical-list decoration of 15dp converted to pixels, drawn in white.
        final int horizontalSpace = CommonUtil.dp2px(15);
        return new LinearItemDecoration(LinearLayout.VERTICAL, horizontalSpace, CommonUtil.getColor(R.color.colorWhite));
    }

    /**
     * Returns the live list, so the caller can read the selection flags set by taps.
     */
    public List<ShowroomData> getData() {
        return mData;
    }

    class DressFinderShowroomViewHolder extends BaseViewHolder {

        TextView first;
        TextView name;
        TextView suffix;
        ImageView image;

        {
            first = $(R.id.item_dress_finder_showroom_first);
            name = $(R.id.item_dress_finder_showroom_name);
            suffix = $(R.id.item_dress_finder_showroom_suffix);
            image = $(R.id.item_dress_finder_showroom_icon);
        }

        DressFinderShowroomViewHolder(View consumedView) {
            super(consumedView);
        }
    }
}
