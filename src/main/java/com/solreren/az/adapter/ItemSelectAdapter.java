/*
 * Shows a single-choice list whose rows are either ChildrenBean categories or SortTypesBean sort
 * options, chosen by setItemType. The selection is kept two ways: as a string key (the category id
 * or the sort key) in mSelectedItem, and as a row index in mSelectedIndex. Binding marks the row
 * whose key matches. updateData either keeps a preset key, located through findSelectedIndex, or
 * falls back to the first row. Every cast and key lookup switches on mType, so setItemType should
 * be called before data is bound.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.SortTypesBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * T is not checked against the item type; each cast assumes T matches mType, so a mismatch throws
 * ClassCastException at bind or reset time.
 */
public class ItemSelectAdapter<T> extends RecyclerView.Adapter {

    public static final int CATEGORY = 1;

    public static final int SORT = 2;

    @IntDef({CATEGORY, SORT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
    }

    private Context mContext;
    private List<T> mData = null;
    private int mSelectedIndex = 0;
    private String mSelectedItem = null;
    private OnItemSelectedListener mListener;

    /**
     * Starts at 0, which matches neither constant, so until setItemType is called rows bind with
     * an empty name and no selection styling is applied.
     */
    private int mType;

    public ItemSelectAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItemType(@ItemType int type) {
        mType = type;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelection(String id) {
        mSelectedItem = id;
        notifyDataSetChanged();
    }

    public void resetSelectedIndex() {
        // An empty or null list leaves both the index and the key unchanged and skips the refresh.
        if (mData != null && mData.size() > 0) {
            mSelectedIndex = 0;
            T item = mData.get(0);
            switch (mType) {
                case CATEGORY:
                    mSelectedItem = "" + ((ChildrenBean) item).getId();
                    break;
                case SORT:
                    mSelectedItem = ((SortTypesBean) item).getKey();
                    break;
            }
            notifyDataSetChanged();
        }
    }

    public void updateData(List<T> data) {
        mData = data;
        // A key set earlier through setSelection survives a data update; only when no key is set
        // does the first row become selected.
        if (TextUtils.isEmpty(mSelectedItem)) {
            resetSelectedIndex();
        } else {
            findSelectedIndex(mData, mSelectedItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first row whose key equals selectedName. If none matches, mSelectedIndex keeps
     * its previous value while mSelectedItem still holds the unmatched key, so no row shows as
     * checked.
     */
    private void findSelectedIndex(List<T> data, String selectedName) {
        if (data != null && data.size() > 0) {
            boolean isFound = false;
            for (int i = 0; i < data.size(); i++) {
                T item = data.get(i);
                switch (mType) {
                    case CATEGORY:
                        if (String.valueOf(((ChildrenBean) item).getId()).equals(selectedName)) {
                            mSelectedIndex = i;
                            isFound = true;
                        }
                        break;
                    case SORT:
                        if (((SortTypesBean) item).getKey().equals(selectedName)) {
                            mSelectedIndex = i;
                            isFound = true;
                        }
                        break;

                }
                if (isFound) {
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        String name = "";
        switch (mType) {
            case CATEGORY:
                ChildrenBean childrenBean = (ChildrenBean) item;
                name = childrenBean.getName();
                // Category ids are compared as text against the stored key.
                setSelected(TextUtils.equals(childrenBean.getId(), mSelectedItem), viewHolder);
                break;
            case SORT:
                SortTypesBean typesBean = (SortTypesBean) item;
                name = typesBean.getName();
                setSelected(typesBean.getKey().equals(mSelectedItem), viewHolder);
                break;
        }

        viewHolder.name.setText(name);
        // The key is updated and the list redrawn before the listener runs, and mSelectedIndex
        // moves only afterwards. The flag passed to the listener therefore compares the tapped row
        // with the previous index, so tapping the already selected row gives false.
        viewHolder.itemView.setOnClickListener(v -> {
            switch (mType) {
                case CATEGORY:
                    ChildrenBean childrenBean = (ChildrenBean) item;
                    mSelectedItem = "" + childrenBean.getId();
                    break;
                case SORT:
                    SortTypesBean typesBean = (SortTypesBean) item;
                    mSelectedItem = typesBean.getKey();
                    break;
            }

            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemSelected(mType, position, item, mSelectedIndex == position ? false : true);
            }
            mSelectedIndex = position;
        });
    }

    private void setSelected(boolean b, ViewHolder holder) {
        if (b) {
            holder.check.setVisibility(View.VISIBLE);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.commonRed));
        } else {
            holder.check.setVisibility(View.GONE);
            holder.name.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends BaseViewHolder {

        TextView name;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = $(R.id.item_select_item_name);
            this.check = $(R.id.item_select_item_check);
        }
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(@ItemSelectAdapter.ItemType int type, int position, T item, boolean isChangedSelected);
    }

}
