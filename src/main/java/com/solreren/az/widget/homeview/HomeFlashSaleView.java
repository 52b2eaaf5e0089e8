/*
 * Home-page flash-sale block with a formatted title, a horizontal product list and a countdown
 * driven by the shared TimerHelper singleton. setData(FlashSaleBean) fills the title and adapter,
 * then updateTimer parses the start, end and current times and picks one of three phases: waiting
 * for the start, running, or over. While it is registered, timerListener receives ticks, updates
 * the countdown during the running phase, and unregisters itself when a tick crosses the next
 * boundary, firing onStart or onFinish. The HomeBean overload is empty, so data must arrive
 * through the FlashSaleBean one. stopTime removes the listener from the singleton.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.HomeFlashSaleAdapter;
import com.solreren.az.bean.FlashSaleBean;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.TimerInfo;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.TimerHelper;
import com.solreren.az.widget.FlashSaleTimerView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HomeFlashSaleView extends HomeView {

    public TextView titleView;
    public RecyclerView recyclerView;
    public HomeFlashSaleAdapter adapter;
    public FlashSaleTimerView timerView;
    /**
     * Millisecond timestamps parsed from the sale info. curTime is the last known time and is
     * compared against startTime and endTime to choose the phase; all three are zero when there is
     * no usable info.
     */
    private long startTime = 0, endTime = 0, curTime = 0;
    /**
     * True only in the running phase with at least one product; it gates whether ticks update the
     * countdown.
     */
    private boolean isRunning;
    private OnViewClickListener clickListener;
    private OnFlashSaleTimerListener flashSaleTimerListener;

    public boolean isRunning() {
        return isRunning;
    }

    public HomeFlashSaleView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_flash_sale_view, this, true);
        View lineView = findViewById(R.id.line_view);
        lineView.setVisibility(View.GONE);
        titleView = findViewById(R.id.home_flash_sale_title);
        timerView = findViewById(R.id.home_flash_sale_timer_view);
        recyclerView = findViewById(R.id.home_flash_sale_list);
        // The countdown reads zero until setData supplies times.
        timerView.setTime(0);
        // A tap on the block as a whole goes to onViewClick, while row taps below go to
        // onItemClick with the adapter's product.
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onViewClick();
            }
        });

        adapter = new HomeFlashSaleAdapter();
        adapter.setOnItemClickListener(position -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, adapter.getItemData(position));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(adapter.getItemDecoration());
    }

    public void setData(FlashSaleBean bean) {//闪购数据
        // A missing bean or missing timer info returns early, leaving visibility, title, list and
        // timer as they were.
        if (bean == null || bean.getFlash_sale_info() == null) {
            return;
        }
        TimerInfo timerInfo = bean.getFlash_sale_info();

        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        String title = CommonUtil.getString(R.string.flash_sale_home_title);
        // The localized title is a format string filled with the sale's max_value.
        titleView.setText(String.format(title, timerInfo.getMax_value()));
        adapter.updateData(bean.getProd_list());
        //初始化时间
        updateTimer(timerInfo);

    }

    /**
     * Handles each tick time from TimerHelper. After onStart it is removed, so the running phase
     * gets ticks again only if updateTimer registers it anew.
     */
    private TimerHelper.TimerLister timerListener = new TimerHelper.TimerLister() {
        @Override
        public void onResult(long time) {
            if (isRunning) {
                // Remaining time is endTime minus the tick. For example, an end at 12:00:00 and a
                // tick at 11:59:30 give 30000 ms.
                timerView.setTime(endTime - time);
            }
            // In the waiting phase only reaching startTime matters. In the running phase only
            // reaching endTime matters. Each crossing records the tick in curTime so the phase
            // advances.
            if (curTime < startTime) {
                if (time >= startTime) {
                    curTime = time;
                    TimerHelper.getInstance().removeTimerListener(timerListener);
                    if (flashSaleTimerListener != null) {
                        flashSaleTimerListener.onStart();
                    }
                }
            } else if (curTime < endTime) {
                if (time >= endTime) {
                    curTime = time;
                    TimerHelper.getInstance().removeTimerListener(timerListener);
                    if (flashSaleTimerListener != null) {
                        flashSaleTimerListener.onFinish();
                    }
                }
            }
        }
    };

    private void updateTimer(TimerInfo timerInfo) {
        if (timerInfo != null) {
            try {
                // Locale.US keeps digit parsing independent of the device locale. The pattern must
                // match the server strings exactly, or parse throws.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // An empty string becomes 0. For example, an empty start with a set current time
                // leaves curTime > startTime, so the waiting phase is skipped.
                startTime = !TextUtils.isEmpty(timerInfo.getStart_time()) ? format.parse(timerInfo.getStart_time()).getTime() : 0;
                endTime = !TextUtils.isEmpty(timerInfo.getEnd_time()) ? format.parse(timerInfo.getEnd_time()).getTime() : 0;
                curTime = !TextUtils.isEmpty(timerInfo.getCurrent_time()) ? format.parse(timerInfo.getCurrent_time()).getTime() : 0;
            } catch (Exception e) {
                // Any parse failure clears all three times, which sends the view into the "over"
                // branch below.
                curTime = endTime = startTime = 0;
                e.printStackTrace();
            }
        } else {
            curTime = endTime = startTime = 0;
        }

        // For example, current 10:00 and start 11:00 means waiting; current 11:30 and end 12:00
        // means running; anything else, including all zeros (0 < 0 is false), means over.
        if (curTime < startTime) {
            isRunning = false;
            TimerHelper.getInstance().addTimerListener(timerListener);
            // TimerHelper is started from curTime, the parsed current time.
            TimerHelper.getInstance().startTimer(curTime);
        } else if (curTime < endTime) {
            // A running sale with an empty product list still listens for the end, but keeps the
            // countdown at zero.
            if (adapter.getItemCount() > 0) {
                isRunning = true;
            } else {
                isRunning = false;
            }
            TimerHelper.getInstance().addTimerListener(timerListener);
            TimerHelper.getInstance().startTimer(curTime);
        } else {
            isRunning = false;
            TimerHelper.getInstance().removeTimerListener(timerListener);
        }

        // Clears any countdown left over from an earlier call whenever this call does not count
        // down.
        if (!isRunning) {
            timerView.setTime(0);
        }

    }

    public void stopTime() {
        TimerHelper.getInstance().removeTimerListener(timerListener);
    }

    /**
     * Does nothing; this block takes its data through setData(FlashSaleBean).
     */
    @Override
    public void setData(HomeBean bean) {

    }

    public void setTimeListener(OnFlashSaleTimerListener listener) {
        flashSaleTimerListener = listener;
    }

    public void setClickListener(OnViewClickListener listener) {
        clickListener = listener;
    }


    public interface OnFlashSaleTimerListener {//闪购倒计时监听
        void onStart();

        void onFinish();
    }

    public interface OnViewClickListener {//首页闪购View点击回调监听
        void onViewClick();

        void onItemClick(int position, Product product);
    }
}
