/*
 * Lists showrooms with a favorite status, one of three string codes, and shows each row's initial,
 * its capitalized name and a favorite icon. The status decides how the icon looks. Rows marked
 * OTHER_FAVORITED put the "already in" string before the name, hide the icon and ignore taps. Taps
 * on other rows pass the bean and icon to OnFavoriteClickListener, which is left to change the
 * status and the icon.
 */
package com.solreren.az.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter<FavoriteAdapter.FavoriteViewHolder> {

    /**
     * Display code compares these codes case-insensitively. The tap check compares them exactly,
     * which gives the same result for these digit strings.
     */
    public static final String NOT_FAVORITED = "0";
    public static final String OTHER_FAVORITED = "1";
    public static final String FAVORITED = "2";

    private List<ShowroomBean> mData;
    private OnFavoriteClickListener mOnFavoriteClickListener;

    public FavoriteAdapter(List<ShowroomBean> data) {
        mData = data;
    }

    public void updateData(List<ShowroomBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ShowroomBean bean = mData.get(position);
        final FavoriteViewHolder viewHolder = ((FavoriteViewHolder) holder);
        // The emptiness check guards charAt, so a missing name shows a blank initial.
        viewHolder.name.setText(TextUtils.isEmpty(bean.getShowroom_name())
                ? "" : String.valueOf(bean.getShowroom_name().charAt(0)));
        String showroomName = bean.getShowroom_name();
        if (!TextUtils.isEmpty(showroomName)) {
            String firstChar = showroomName.substring(0, 1).toUpperCase();
            String rest = showroomName.substring(1);
            String merge = firstChar + rest;
            // For "loft", status "1" shows the "already in" text followed by "Loft". Any other
            // status shows "Loft".
            if (!OTHER_FAVORITED.equalsIgnoreCase(bean.getStatus())) {
                viewHolder.showroom.setText(merge);
            } else {
                viewHolder.showroom.setText(CommonUtil.getString(R.string.favorite_already_in));
                viewHolder.showroom.append(merge);
            }
        } else {
            viewHolder.showroom.setText("");
        }

        // A status outside the three codes leaves the icon's visibility and selected state as a
        // previous bind of this recycled holder left them.
        if (FAVORITED.equalsIgnoreCase(bean.getStatus())) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setSelected(true);
        } else if (NOT_FAVORITED.equalsIgnoreCase(bean.getStatus())) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setSelected(false);
        } else if (OTHER_FAVORITED.equalsIgnoreCase(bean.getStatus())) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(v -> {
            // Rows in OTHER_FAVORITED never reach the listener.
            if (!TextUtils.equals(OTHER_FAVORITED, bean.getStatus())) {
                if (mOnFavoriteClickListener != null) {
                    // The icon view is passed so the listener can update it directly without a
                    // rebind.
                    mOnFavoriteClickListener.onFavorite(bean, viewHolder.icon);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnFavoriteClickListener(OnFavoriteClickListener onFavoriteClickListener) {
        mOnFavoriteClickListener = onFavoriteClickListener;
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView showroom;
        ImageView icon;

        FavoriteViewHolder(View itemView) {
            super(itemView);
            name = $(itemView, R.id.item_favorite_name);
            showroom = $(itemView, R.id.item_favorite_showroom);
            icon = $(itemView, R.id.item_favorite_icon);
        }
    }

    public interface OnFavoriteClickListener {
        void onFavorite(ShowroomBean bean, ImageView icon);
    }
}
