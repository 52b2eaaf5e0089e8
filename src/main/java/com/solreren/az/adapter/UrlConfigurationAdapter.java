/*
 * Lists URL strings with a check mark on the selected one and lets the user switch the selection
 * or delete added entries. A tap stores the tapped URL, reports its current adapter position to
 * the item click listener and refreshes every row so the old check disappears. Entries at or after
 * mStaticUrlCount get a long-press confirmation dialog whose OK calls the inherited
 * onItemLongClick with the current position. select and staticUrlCount return the adapter so they
 * can be chained after the constructor.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.widget.dialog.CustomAlertDialog;

import java.util.List;

public class UrlConfigurationAdapter extends BaseAdapter {

    private List<String> mData;
    private String mSelected;
    /**
     * The first this many entries can't be deleted; at the default 0 every row gets the long-press
     * dialog.
     */
    private int mStaticUrlCount;

    public UrlConfigurationAdapter(List<String> data) {
        mData = data;
    }

    public void updateData(List<String> data, String selected) {
        mData = data;
        mSelected = selected;
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return mData;
    }

    public UrlConfigurationAdapter select(String selected) {
        mSelected = selected;
        return this;
    }

    public UrlConfigurationAdapter staticUrlCount(int count) {
        mStaticUrlCount = count;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_url_configuration, parent, false);
        return new UrlViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UrlViewHolder urlViewHolder = (UrlViewHolder) holder;
        String url = mData.get(position);
        urlViewHolder.mUrl.setText(url);
        // Compared by string value, so a null selection marks no row.
        if (url.equals(mSelected)) {
            urlViewHolder.mSelected.setVisibility(View.VISIBLE);
        } else {
            urlViewHolder.mSelected.setVisibility(View.GONE);
        }

        urlViewHolder.itemView.setOnClickListener(v -> {
            // Stored before the refresh so the rebind moves the check mark to the tapped row.
            mSelected = url;
            if(mOnItemClickListener != null) {
                // The position is read at click time, not captured at bind, so it stays current
                // after the list changes.
                mOnItemClickListener.onItemClick(urlViewHolder.getAdapterPosition());
            }
            notifyDataSetChanged();
        });

        // only urls added after the static ones can be deleted
        if (position >= mStaticUrlCount) {
            urlViewHolder.itemView.setOnLongClickListener(v -> {
                new CustomAlertDialog(v.getContext())
                        .positiveBtn(R.string.common_ok)
                        .negativeBtn(R.string.common_cancel)
                        .message("Confirm to delete?")
                        .clickListener(isDelete -> {
                            if (isDelete) {
                                // The position is read again when the dialog is confirmed.
                                onItemLongClick(urlViewHolder.getAdapterPosition());
                            }
                        })
                        .show();
                return true;
            });
        } else {
            // Holders are reused, so a row in the static range must drop a long-press listener
            // left over from an earlier bind.
            urlViewHolder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class UrlViewHolder extends BaseViewHolder {

        TextView mUrl;
        ImageView mSelected;

        UrlViewHolder(View itemView) {
            super(itemView);

            mUrl = $(R.id.url_configuration_value);
            mSelected = $(R.id.url_configuration_selected);
        }
    }
}
