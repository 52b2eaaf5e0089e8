/*
 * Shows a two-column grid of text fields, one per measurement entry, each hinted with its title
 * and unit. When a field loses focus, its text is written back to its entry; when a field gains
 * focus, its row is marked unselected. Either change reports the row position to the registered
 * listener. getItemData lets the caller read an entry, including any text saved this way.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.SilhouetteGuideBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * Find Silhouette Type
 */
public class FindSilhouetteTypeAdapter extends BaseAdapter {

    private OnFocusChangeListener mListener;
    /**
     * Entries shown in the grid; null gives no items.
     */
    private List<SilhouetteGuideBean.FindBean.CustomSizeBean.ListBean> mData;

    public void updateData(List<SilhouetteGuideBean.FindBean.CustomSizeBean.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_silhouette_type,parent,false);
        return new FindSilhouetteTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SilhouetteGuideBean.FindBean.CustomSizeBean.ListBean listBean = mData.get(position);
        FindSilhouetteTypeViewHolder viewHolder = (FindSilhouetteTypeViewHolder) holder;
        viewHolder.text.setHint(listBean.getTitle() + "(" + listBean.getUnit() + ")");
        viewHolder.text.setText(listBean.getText());
        // Text reaches the entry only when focus leaves, so a field still holding focus has not
        // yet saved its value.
        viewHolder.text.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                //点击的时候设置不满足条件图标不可见
                viewHolder.itemView.setSelected(false);
            }else {
                listBean.setText(viewHolder.text.getText().toString());
            }

            if (mListener != null){
                // position is the one captured at bind time.
                mListener.onFocusChange(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0: mData.size();
    }

    public SilhouetteGuideBean.FindBean.CustomSizeBean.ListBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, built on the application context.
        return new GridLayoutManager(SolrerenApplication.getApplication(),2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // 10dp gaps with a span count of 2, matching the columns of the layout manager.
        return new GridItemDecoration(CommonUtil.dp2px(10.0F),2,false);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mListener = listener;
    }

    /**
     * Told the position of any field whose focus changed.
     */
    public interface OnFocusChangeListener{
        void onFocusChange(int position);
    }

    public class FindSilhouetteTypeViewHolder extends BaseViewHolder{
        EditText text = $(R.id.item_find_silhouette_type_text);

        /**
         * Exposes the field so callers can reach it through the holder.
         */
        public EditText getEditText() {
            return text;
        }

        FindSilhouetteTypeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
