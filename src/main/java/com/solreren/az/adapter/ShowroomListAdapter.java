/*
 * Shows a vertical picker of showrooms, where each row has a name, an optional suffix and a check
 * mark. The first entry is always drawn as selected, in red bold with the check shown, so the
 * entry meant as current must be at index 0. Taps go to the base adapter's item click listener.
 * Long presses are forwarded only for showrooms that can be deleted.
 */
package com.solreren.az.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.android.supportlibrary.FontManager;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class ShowroomListAdapter extends BaseAdapter {
    private List<ShowroomListBean> mData;
    
    public void updateData(List<ShowroomListBean> data) {
        // Keeps the caller's list by reference; a null list shows no rows.
        this.mData = data;
        notifyDataSetChanged();;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_showroom_list_select_view, parent, false);
        return new ShowroomListHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShowroomListBean list = mData.get(position);
        ShowroomListHolder itemHolder = (ShowroomListHolder) holder;
        itemHolder.name.setText(list.getShowroom_name());
        // The suffix appears only for entries with a non-empty showroom id.
        itemHolder.suffix.setVisibility(TextUtils.isEmpty(list.getShowroom_id()) ? View.GONE : View.VISIBLE);
        // Every row is set one way or the other on each bind, so a holder recycled from row 0
        // loses its highlight.
        setNameSelected(itemHolder, position == 0);
        itemHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        // Returns true even when nothing is forwarded. A long press on a non-deletable row is
        // therefore consumed and does not also fire the click handler.
        itemHolder.itemView.setOnLongClickListener(view -> {
            if (mOnItemLongClickListener != null && list.isCan_del()) {
                mOnItemLongClickListener.onItemLongClick(position);
            }
            return true;
        });
    }

    /**
     * Selected rows get commonRed, bold text and a visible check; other rows get titleTextColor,
     * normal weight and a hidden check.
     */
    private void setNameSelected(ShowroomListHolder itemHolder, boolean selected) {
        @ColorInt int color = CommonUtil.getColor(selected ? R.color.commonRed : R.color.titleTextColor);
        itemHolder.name.setTextColor(color);
        itemHolder.suffix.setTextColor(color);
        FontManager.setBold(itemHolder.name, selected);
        FontManager.setBold(itemHolder.suffix, selected);
        itemHolder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new LinearItemDecoration(LinearLayoutManager.VERTICAL, CommonUtil.dp2px(1), CommonUtil.getColor(R.color.dividerLineColor1));
    }

    /**
     * Looks up the name, suffix and check views once by id, for reuse on each bind.
     */
    class ShowroomListHolder extends BaseViewHolder {
        TextView name, suffix;
        ImageView check;

        public ShowroomListHolder(View view) {
            super(view);

            name = (TextView) $(R.id.item_showroom_list_select_name);
            check = (ImageView) $(R.id.item_showroom_list_select_check);
            suffix = (TextView) $(R.id.item_showroom_list_select_suffix);
        }
    }
}
