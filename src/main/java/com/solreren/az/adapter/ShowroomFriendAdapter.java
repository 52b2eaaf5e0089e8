/*
 * Lists showroom members as rows with an upper-cased initial, the name and a delete icon, in a
 * vertical list split by 1dp divider lines. updateData keeps the caller's list reference and
 * redraws, and delete taps pass the member's friend id to an OnFriendDeleteClickListener.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.bean.ShowroomFriendBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class ShowroomFriendAdapter extends BaseAdapter {
    private List<ShowroomFriendBean.MemberBean> mData;
    private OnFriendDeleteClickListener mFriendDeleteClickListener;

    public void updateData(List<ShowroomFriendBean.MemberBean> data) {
        // The list is shared, not copied, so the caller's edits appear on the next redraw; a null
        // list shows no rows.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.item_showroom_friend, parent, false);
        return new ShowroomFriendHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShowroomFriendBean.MemberBean bean = mData.get(position);
        ShowroomFriendHolder friendHolder = (ShowroomFriendHolder) holder;
        friendHolder.name.setText(bean.getFriend_name());
        // The initial is the upper-cased first character of the friend name, left blank when the
        // name is empty.
        String friendName = bean.getFriend_name();
        friendHolder.first.setText(friendName == null || friendName.isEmpty() ? "" : String.valueOf(friendName.charAt(0)).toUpperCase());
        // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
        // member can be deleted.
        friendHolder.delete.setVisibility(bean.isCan_del() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set on every bind, replacing one left by a recycled holder. It sends the
        // friend id rather than the position.
        friendHolder.delete.setOnClickListener(view -> {
            if (mFriendDeleteClickListener != null) {
                mFriendDeleteClickListener.onDeleteClick(bean.getFriend_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Draws a 1dp divider in dividerLineColor1 between the vertical rows.
        return new LinearItemDecoration(LinearLayoutManager.VERTICAL, CommonUtil.dp2px(1), CommonUtil.getColor(R.color.dividerLineColor1));
    }

    /**
     * Extends the plain ViewHolder and looks each view up with findViewById once, when the holder
     * is created.
     */
    class ShowroomFriendHolder extends RecyclerView.ViewHolder {
        TextView first, name;
        ImageView delete;

        ShowroomFriendHolder(View view) {
            super(view);

            first = (TextView) view.findViewById(R.id.item_showroom_friend_first);
            name = (TextView) view.findViewById(R.id.item_showroom_friend_name);
            delete = (ImageView) view.findViewById(R.id.item_showroom_friend_close);
        }
    }

    public interface OnFriendDeleteClickListener {
        void onDeleteClick(String id);
    }

    public void setOnFriendDeleteClickListener(OnFriendDeleteClickListener listener) {
        mFriendDeleteClickListener = listener;
    }
}
