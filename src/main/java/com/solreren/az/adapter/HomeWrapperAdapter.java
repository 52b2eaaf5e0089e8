/*
 * Shows ContentsBean entries as a four-column grid of icons, each with a title and an optional
 * sticker badge. The constructor keeps the Context for the drawable lookups and sets the span
 * count that getItemDecoration reads. On each bind the sticker is hidden first, then shown only
 * when the bean's sticker name resolves to a drawable. A tap reports the cell's position to
 * mOnItemClickListener. updateData replaces the list and redraws all cells.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class HomeWrapperAdapter extends BaseAdapter {

    public void updateData(List<ContentsBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Held by reference and set only through updateData. It stays null until that call, which
     * gives zero cells.
     */
    private List<ContentsBean> mData;

    private Context context;

    public HomeWrapperAdapter(Context context){
        this.context = context;
        // mSpanCount comes from BaseAdapter. getItemDecoration reads it, so both rely on this
        // value of 4.
        mSpanCount = 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_wrapper, parent, false);
        return new HomeWrapperViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeWrapperViewHolder viewHolder = (HomeWrapperViewHolder) holder;
        // There is no range check here; the bind relies on positions staying below getItemCount.
        ContentsBean bean = mData.get(position);
        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.name.setText(bean.getTitle());
        // The sticker is hidden before the check, so a recycled cell never keeps the previous
        // item's badge.
        viewHolder.sticker.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(bean.getSticker())){
            // The drawable name is built from the bean's value. For example, a sticker value of
            // "new" looks up "sticker_new".
            String imageName = "sticker_"+ bean.getSticker();
            int imageId = CommonUtil.getDrawableIdByName(context,imageName);
            // Only a positive id counts as found. Any other result leaves the sticker hidden.
            if(imageId > 0){
                viewHolder.sticker.setImageResource(imageId);
                viewHolder.sticker.setVisibility(View.VISIBLE);
            }
        }

        // Each bind replaces the listener with one that reports the position captured here.
        viewHolder.itemView.setOnClickListener(view->{
            if(mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero when CheckNull.isNull flags the list, and the list size otherwise.
        return CheckNull.isNull(mData)?0:mData.size();
    }

    class HomeWrapperViewHolder extends BaseViewHolder{

        private GifSimpleDraweeView image;
        private ImageView sticker;
        private TextView name;

        HomeWrapperViewHolder(View view){
            super(view);
            image = $(R.id.item_home_wrapper_image);
            sticker =$(R.id.item_home_wrapper_sticker);
            name = $(R.id.item_home_wrapper_name);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Uses no spacing and passes mSpanCount, which is 4 after construction, as the column
        // count.
        return new GridItemDecoration(0, 0, mSpanCount, false, false);
    }
}
