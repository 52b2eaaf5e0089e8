/*
 * Shows a list of recorded URL requests, one row per UrlHistory entry, with its URL, an optional
 * method, a response code line and a formatted time. The caller hands over a whole list through
 * updateData, which redraws every row. getItemCount reports zero until a list is set, so binding
 * never reads a missing list. A row tap is handed to the base adapter's onItemClick with that
 * row's position.
 */
package com.solreren.az.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.utils.CheckNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Describe URL 历史记录列表
 */
public class UrlHistoryAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference. Edits the caller makes to it show up only after the
     * next updateData refresh.
     */
    private List<UrlHistory> mData;

    public void updateData(List<UrlHistory> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<UrlHistory> getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_url_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        UrlHistory urlHistory = mData.get(position);
        viewHolder.url.setText(urlHistory.getUrl());
        // Visibility is set in both branches because holders are recycled. Without the GONE
        // branch, a row with no method would keep the method shown for an earlier item.
        if (TextUtils.isEmpty(urlHistory.getMethod())) {
            viewHolder.method.setVisibility(View.GONE);
        } else {
            viewHolder.method.setVisibility(View.VISIBLE);
            viewHolder.method.setText(urlHistory.getMethod());
        }
        // The body text itself is never shown. A non-empty body only turns on a line with the
        // response code: a body present and code 200 gives "response code: 200". A null or empty
        // body hides the line.
        if (TextUtils.isEmpty(urlHistory.getBody())) {
            viewHolder.body.setVisibility(View.GONE);
        } else {
            viewHolder.body.setVisibility(View.VISIBLE);
            viewHolder.body.setText("response code: " + urlHistory.getResponseCode());
        }

        // getTime is read as epoch milliseconds, since java.util.Date(long) expects that, and is
        // printed in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        viewHolder.time.setText(sdf.format(new Date(urlHistory.getTime())));

        // The position is captured at bind time. It stays correct because every data change goes
        // through updateData, which rebinds all rows.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    class HistoryViewHolder extends BaseViewHolder {
        TextView method;
        TextView url;
        TextView body;
        TextView time;

        public HistoryViewHolder(View view) {
            super(view);
            url = (TextView) $(R.id.item_url_history_url);
            method = (TextView) $(R.id.item_url_history_method);
            time = (TextView) $(R.id.item_url_history_time);
            body = (TextView) $(R.id.item_url_history_body);
        }
    }
}
