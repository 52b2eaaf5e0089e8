/*
 * Shows notifications newest first, each with an image or a fallback drawable, a title, a body and
 * a relative time label. updateData sorts the incoming list by create_time and copies it into the
 * adapter's own list. Binding then formats the time through handleTime and isYesterday and dims
 * rows that are read. Taps and long presses report the position to the listeners held by the base
 * class.
 */
package com.solreren.az.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.NotificationBean;
import com.solreren.az.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class NotificationLisAdapter extends BaseAdapter {

    /**
     * Never null; updateData refills it in place, and getData hands out this same list.
     */
    private List<NotificationBean> mData = new ArrayList<>();

    public void updateData(List<NotificationBean> notifications) {
        // A null argument leaves the current rows as they are.
        if (notifications != null) {
            handleDataSortByTime(notifications);
            mData.clear();
            mData.addAll(notifications);
            notifyDataSetChanged();
        }
    }

    private void handleDataSortByTime(List<NotificationBean> notifications) {
        // Sorts the caller's list in place, largest create_time first; each value must parse as a
        // long, or NumberFormatException is thrown.
        Collections.sort(notifications, (o1, o2) -> -Long.compare(Long.valueOf(o1.getCreate_time()), Long.valueOf(o2.getCreate_time())));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list, parent, false);
        return new NotificationLisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationBean bean = mData.get(position);
        NotificationLisViewHolder viewHolder = (NotificationLisViewHolder) holder;
        // Notifications without an image URL fall back to the local notification_img_bg drawable,
        // which also replaces any image left from a recycled row.
        if (!TextUtils.isEmpty(bean.getImg_url())) {
            viewHolder.image.setImageURI(bean.getImg_url());
        } else {
            viewHolder.image.setImageResource(R.drawable.notification_img_bg);
        }
        viewHolder.title.setText(bean.getTitle());
        viewHolder.subTitle.setText(bean.getBody());
        viewHolder.time.setText(bean.getCreate_time());
        handleTime(viewHolder, bean);
        handleIsRead(viewHolder, bean.isRead());
        viewHolder.itemView.setOnClickListener(v -> {
            // Only the view is restyled here; the bean's read flag is not changed, so a later bind
            // styles the row from bean.isRead() again.
            handleIsRead(viewHolder, true);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        viewHolder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(position);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    private void handleIsRead(NotificationLisViewHolder viewHolder, boolean isRead) {
        if (isRead) {
            // Read rows fade the image to 40% opacity and grey all three texts with
            // dividerLineColor4. Unread rows restore full opacity and their own colors, so a
            // recycled view always gets every field reset.
            viewHolder.image.setAlpha(0.4f);
            viewHolder.title.setTextColor(CommonUtil.getColor(R.color.dividerLineColor4));
            viewHolder.subTitle.setTextColor(CommonUtil.getColor(R.color.dividerLineColor4));
            viewHolder.time.setTextColor(CommonUtil.getColor(R.color.dividerLineColor4));
        } else {
            viewHolder.image.setAlpha(1f);
            viewHolder.title.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
            viewHolder.subTitle.setTextColor(CommonUtil.getColor(R.color.nameGreyColor));
            viewHolder.time.setTextColor(CommonUtil.getColor(R.color.subtitleTextColor));
        }
    }

    private void handleTime(NotificationLisViewHolder viewHolder, NotificationBean bean) {
        // Appending three zeros turns the create_time value into a millisecond string for
        // stampToDate and isYesterday.
        String notifyTime = bean.getCreate_time() + "000";
        String currentTime = String.valueOf(System.currentTimeMillis());
        String notifyDateTime = CommonUtil.stampToDate(notifyTime, "MM/dd/yyyy HH:mm");
        String currentDateTime = CommonUtil.stampToDate(currentTime, "MM/dd/yyyy HH:mm");
        String[] notifyDateTimes = notifyDateTime.split(" ");
        String[] currentDateTimes = currentDateTime.split(" ");
        String[] notifyDates = notifyDateTimes[0].split("/");
        String[] currentDates = currentDateTimes[0].split("/");
        // When month, day and year all match, the label is just the HH:mm part.
        if (TextUtils.equals(notifyDates[0], currentDates[0]) && TextUtils.equals(notifyDates[1], currentDates[1]) && TextUtils.equals(notifyDates[2], currentDates[2])) {
            // 同一天
            notifyDateTime = notifyDateTimes[1];
        } else {
            if (isYesterday(notifyTime, currentTime)) {
                // 昨天
                notifyDateTime = "Yesterday " + notifyDateTimes[1];
            } else {
                // Otherwise a same-year notification drops the year, giving MM/dd HH:mm; an older
                // one keeps the full MM/dd/yyyy HH:mm string.
                if (TextUtils.equals(notifyDates[2], currentDates[2])) {
                    // 同年
                    notifyDateTime = notifyDates[0] + "/" + notifyDates[1] + " " + notifyDateTimes[1];
                }
            }
        }

        viewHolder.time.setText(notifyDateTime);
    }

    /**
     * endTime minus offset is the last local midnight. A gap under one day from there back to
     * startTime means startTime falls on the previous day. Example with zero offset: end 129600000
     * gives offset 43200000 and midnight 86400000. A start of 50000000 gives diff 36400000, which
     * is under one day. The zone offset at endTime is used, including any daylight saving shift. This
     * check is reached only after the same-day test has failed.
     */
    private boolean isYesterday(String startTime, String endTime) {
        // Milliseconds in one day.
        long TIME = 86400000;
        // 当地时区转换
        long offset = (Long.valueOf(endTime) + TimeZone.getDefault().getOffset(Long.valueOf(endTime))) % TIME;
        // 相减
        long diff = Long.valueOf(endTime) - offset - Long.valueOf(startTime);
        // 一天以内 即昨天
        return diff < TIME;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<NotificationBean> getData() {
        // Returns the live internal list, not a copy; a caller that changes it must notify the
        // adapter itself.
        return mData;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Vertical divider between rows drawn in dividerLineColor1, with its sizes taken from 1dp
        // values.
        return new LinearItemDecoration(RecyclerView.VERTICAL, CommonUtil.dp2px(1f), 0, CommonUtil.dp2px(1f), CommonUtil.getColor(R.color.dividerLineColor1));
    }

    class NotificationLisViewHolder extends BaseViewHolder {

        GifSimpleDraweeView image;
        TextView title, subTitle, time;

        NotificationLisViewHolder(@NonNull View itemView) {
            super(itemView);
            image = $(R.id.item_notification_image);
            title = $(R.id.item_notification_title);
            subTitle = $(R.id.item_notification_sub_title);
            time = $(R.id.item_notification_sub_time);
        }
    }

}
