/*
 * Keeps promotional activities, their banners and a top notice in static fields that other classes
 * read, and announces every change both on EventBus and to the React Native side through
 * RNEventManager. getActivity hands the response to processData, which clears old state and takes
 * the server time as the clock. It then sorts each activity into a stage by comparing that clock
 * with the activity's time boundaries, fills the warm-up, count-down and banner lists, and starts
 * two countdown timers. mTimer advances mNowTime once per tick, and mActivityTimer re-runs
 * checkBanner and checkActivity on each tick to catch stage changes. All date strings are read as
 * "yyyy-MM-dd HH:mm:ss" in Constant.Device.LATimeZone, and the static date-window checks return
 * false while mNowTime is still zero.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.android.widgets.library.countdownview.CustomCountDownTimer;
import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.api.Response;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ActivityBean;
import com.solreren.az.bean.ActivityInfoBean;
import com.solreren.az.bean.ActivityTextBar;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.TopNotice;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.model.service.NoticeService;
import com.solreren.az.presenter.contract.NoticeContract;
import com.solreren.az.ui.FbLoginWithEmailActivity;
import com.solreren.az.ui.FbLoginWithPasswordActivity;
import com.solreren.az.ui.LookingForActivity;
import com.solreren.az.ui.LookingForListActivity;
import com.solreren.az.ui.RecommendCateActivity;
import com.solreren.az.ui.ResetPasswordActivity;
import com.solreren.az.ui.SearchActivity;
import com.solreren.az.ui.SettingsActivity;
import com.solreren.az.ui.SignUpSignInActivity;
import com.solreren.az.ui.SilhouetteDetailActivity;
import com.solreren.az.ui.SilhouetteGuideActivity;
import com.solreren.az.ui.SpringCollectionActivity;
import com.solreren.az.ui.WeddingDressMiddleActivity;
import com.solreren.az.ui.WeddingFabricFactsActivity;
import com.solreren.az.ui.WeddingGownsActivity;
import com.solreren.az.ui.WeddingSeasonActivity;
import com.solreren.az.ui.WeddingThemeIdeasActivity;
import com.solreren.az.ui.WeddingVeilGuideActivity;
import com.solreren.az.ui.WhatToWearActivity;
import com.solreren.az.ui.fragment.AccountFragment;
import com.solreren.az.ui.fragment.CategoryFragment;
import com.solreren.az.ui.fragment.ProductListFragment;
import com.solreren.az.ui.fragment.ShopFragment;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.utils.TimerHelper;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class NoticePresenter implements NoticeContract.Presenter {

    public static final String TAG = "NoticePresenter";

    /**
     * Tick interval in milliseconds, shared by both countdown timers, so the clock and the stage
     * checks both move in one-second steps.
     */
    private final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * Milliseconds per minute; used only to build the test day unit in getFakeDayUnit.
     */
    private final int ONE_MINUTE = 60 * 1000;

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 86,400,000 ms, which still fits in an int; remaining milliseconds are divided by it to get
     * whole days.
     */
    public static final int STAMP_OF_ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Stage codes in time order. An activity moves from NOT_START through WARM_UP,
     * ACTIVITY_NORMAL, COUNT_DOWN and IDLE to ACTIVITY_END as mNowTime passes its boundaries.
     * Banners use only NOT_START, ACTIVITY_NORMAL and ACTIVITY_END.
     */
    public static final int STAGE_NOT_START = 1;

    public static final int STAGE_WARM_UP = 2;

    public static final int STAGE_ACTIVITY_NORMAL = 3;

    public static final int STAGE_COUNT_DOWN = 4;

    public static final int STAGE_IDLE = 5;

    public static final int STAGE_ACTIVITY_END = 6;

    /**
     * When true, getLeftTimeInDays counts days in units of getFakeDayInMinutes minutes instead of
     * 24 hours.
     */
    private static final boolean isTest = false;

    /**
     * Set to true only when processData finds at least one activity that ends after the server
     * time. stopAllActivity and the other branches of processData set it back to false.
     */
    public static boolean mIsActivityActive = false;

    /**
     * Presenter clock in epoch milliseconds. processData seeds it from the server time and mTimer
     * moves it forward on each tick. It stays 0 until the first successful fetch.
     */
    public static long mNowTime;

    /**
     * Notice currently shown, or null. handleTopNotice sets it and closeTopNotice clears it.
     */
    public static TopNotice mTopNotice = null;

    /**
     * Screens that show the top notice, rebuilt on each non-empty notice. closeTopNotice leaves
     * this list as it is and only nulls mTopNotice.
     */
    public static List<Class> mTopNoticeClazz = new ArrayList<>();
    /**
     * Filled once from mActivityClazz by the static block; isCurrentClassActivityOn looks classes
     * up here.
     */
    public static List<Class> mActivityClass = new ArrayList<>();

    public static Class[] mActivityClazz = new Class[]{
            ShopFragment.class, CategoryFragment.class, AccountFragment.class, ProductListFragment.class,
            SearchActivity.class, SettingsActivity.class, SignUpSignInActivity.class, LookingForActivity.class,
            LookingForListActivity.class, ResetPasswordActivity.class, FbLoginWithEmailActivity.class,
            FbLoginWithPasswordActivity.class, WeddingDressMiddleActivity.class,
            SilhouetteGuideActivity.class, SilhouetteDetailActivity.class,
            SpringCollectionActivity.class, WeddingVeilGuideActivity.class,
            WeddingThemeIdeasActivity.class, WhatToWearActivity.class,
            WeddingGownsActivity.class, WeddingSeasonActivity.class,
            WeddingFabricFactsActivity.class, RecommendCateActivity.class
    };

    static {
        // Static initializers run in textual order, so this block must stay below the
        // mActivityClazz array. Moved above it, the array would still be null and Arrays.asList
        // would throw.
        mActivityClass.addAll(Arrays.asList(mActivityClazz));
    }

    /**
     * The same classes as mActivityClazz in a different order. handleTopNotice copies all of them
     * when the notice's display_template flag is set; otherwise only ShopFragment is used.
     */
    public static Class[] mTopNoticeClazzArray = new Class[]{
            ShopFragment.class, ProductListFragment.class, SettingsActivity.class, SignUpSignInActivity.class,
            FbLoginWithEmailActivity.class, FbLoginWithPasswordActivity.class, CategoryFragment.class, SearchActivity.class,
            AccountFragment.class, LookingForActivity.class, LookingForListActivity.class, ResetPasswordActivity.class,
            WeddingDressMiddleActivity.class, SilhouetteGuideActivity.class, SilhouetteDetailActivity.class,
            SpringCollectionActivity.class, WeddingVeilGuideActivity.class,
            WeddingThemeIdeasActivity.class, WhatToWearActivity.class,
            WeddingGownsActivity.class, WeddingSeasonActivity.class,
            WeddingFabricFactsActivity.class, RecommendCateActivity.class
    };

    /**
     * mIndexBanners and mSecondaryBanners pool the banners of every activity that has not ended.
     * The two Active lists hold only the banners now in ACTIVITY_NORMAL, sorted by display_order.
     */
    public static List<ActivityInfoBean.BannerBean.ActivityBannerBean> mIndexBanners = new ArrayList<>();
    public static List<ActivityInfoBean.BannerBean.ActivityBannerBean> mActiveIndexBanners = new ArrayList<>();
    public static List<ActivityInfoBean.BannerBean.ActivityBannerBean> mSecondaryBanners = new ArrayList<>();
    public static List<ActivityInfoBean.BannerBean.ActivityBannerBean> mActiveSecondaryBanners = new ArrayList<>();

    /**
     * mActivityList holds every activity that has not ended. mWarmUpList holds those in WARM_UP or
     * ACTIVITY_NORMAL, and mCountDownList holds those in COUNT_DOWN. Activities in IDLE appear
     * only in mActivityList.
     */
    public static List<ActivityInfoBean> mActivityList = new ArrayList<>();
    public static List<ActivityInfoBean> mWarmUpList = new ArrayList<>();
    public static List<ActivityInfoBean> mCountDownList = new ArrayList<>();

    /**
     * mTimer drives the clock and mActivityTimer drives the stage checks. stopAllActivity stops
     * both but leaves the fields set.
     */
    private CustomCountDownTimer mTimer;
    private CustomCountDownTimer mActivityTimer;

    private NoticeContract.View  mView;
    private NoticeService mService;
    /**
     * Last response that passed processData's null checks.
     */
    private ActivityBean mActivityBean;

    public NoticePresenter(NoticeContract.View view) {
        mView = view;
        mService = Api.getInstance().service(NoticeService.class);
    }

    @Override
    public void getActivity() {
        // Runs on ApiTransformer's default schedulers. A failed request clears all activity state
        // and posts activityAllStop, so listeners drop any activity UI they show.
        mService.getActivity()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<ActivityBean>>() {
                    @Override
                    public void onSuccess(Object bean) {
                        // onSuccess hands over an Object, so this cast assumes the payload is an
                        // ActivityBean; any other type throws ClassCastException.
                        processData((ActivityBean) bean);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        stopAllActivity(true);
                    }
                });
    }

    @Override
    public void getTopNotice() {
        // A failed request closes any notice shown earlier instead of leaving a stale one on
        // screen.
        mService.getTopNotice()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<TopNotice>() {
                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        closeTopNotice();
                    }

                    @Override
                    public void onSuccess(TopNotice topNotice) {
                        handleTopNotice(topNotice);
                    }
                });
    }

    @Override
    public void checkUpgrade() {
        mService.checkUpgrade()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                    }

                    @Override
                    public void onSuccess(Response response) {
                    }
                });
    }

    /**
     * Closes first, so a null notice or one with empty text leaves nothing showing. On a refresh,
     * listeners always get a close event before the show event. For example, a notice whose text
     * is "" produces only the close event.
     */
    private void handleTopNotice(TopNotice topNotice) {
        closeTopNotice();
        if (topNotice == null || TextUtils.isEmpty(topNotice.getText())) {
            return;
        }
        mTopNotice = topNotice;
        mTopNoticeClazz.clear();
        // With display_template set, the notice appears on every listed screen; without it, only
        // on ShopFragment.
        if (mTopNotice.isDisplay_template()) {
            mTopNoticeClazz.addAll(Arrays.asList(mTopNoticeClazzArray));
        } else {
            mTopNoticeClazz.add(ShopFragment.class);
        }
        postTopNoticeEvent(EventType.showTopNotice);
    }

    /**
     * EventBus subscribers get a MessageEvent tagged with TAG and no data. The RN side gets
     * "AZTopNotificationStatusDidChangeEvent" with the type name and a "key" set to the current
     * time in milliseconds, so repeated events of the same type carry a changing value.
     */
    private static void postTopNoticeEvent(EventType type) {
        EventBus.getDefault().post(new MessageEvent(type, null, TAG));
        Map<String, Object> params = new HashMap<>();
        params.put("eventType", type.toString());
        params.put("key", "" + System.currentTimeMillis());
        RNEventManager.sendEvent("AZTopNotificationStatusDidChangeEvent", params);
    }

    /**
     * Static so that other classes can dismiss the notice. It posts the close event even when no
     * notice was showing.
     */
    public static void closeTopNotice() {
        mTopNotice = null;
        postTopNoticeEvent(EventType.closeTopNotice);
    }

    /**
     * Matches by Class equality, so a subclass of a listed screen is not matched.
     */
    public static boolean isCurrentClassActivityOn(Class clazz) {
        return mActivityClass.contains(clazz);
    }

    public static boolean isCurrentClassTopNoticeOn(Class clazz) {
        return mTopNoticeClazz.contains(clazz);
    }

    /**
     * Every event goes to EventBus with its data. Forwarding to RN relies on switch fall-through.
     * Text-change events add a JSON "data" field, then fall into the stage events, which add
     * "key", then fall into the banner events, which send. So banner events reach RN with only
     * "eventType", and any type not listed, such as activityEnd, activityStart or
     * activityCouponCheck, goes to EventBus only.
     */
    private void post(EventType eventType, Object data) {
        EventBus.getDefault().post(new MessageEvent(eventType, data, TAG));

        Map<String, Object> params = new HashMap<>();
        params.put("eventType", eventType.toString());
        switch (eventType) {
            case activityWarmUpTextChanged:
            case activityCountDownTextChanged:
                // Only an ActivityInfoBean is serialized. Other data, such as the TAG string that
                // handleBanners passes, adds no field.
                if (data != null && data instanceof ActivityInfoBean) {
                    params.put("data", new Gson().toJson(data));
                }
            case activityStageChanged:
            case activityWarmUpChanged:
            case activityCountDownChanged:
            case activityAllStop:
                params.put("key", "" + System.currentTimeMillis());
            case activityIndexBannerChanged:
            case activitySecondaryBannerChanged:
                RNEventManager.sendEvent("AZActivityStatusDidChangeEvent", params);
                break;
            // Types not listed stay inside the app.
            default:
                break;
        }
    }

    /**
     * Returns early, keeping the previous state, when activity_info is empty or base_info is
     * missing. Past that check, the previous state is wiped without posting activityAllStop, so
     * listeners see the new events rather than a stop first. An empty server_time returns after
     * the wipe, which leaves everything cleared, both timers stopped and no event sent.
     */
    private void processData(ActivityBean bean) {
        if (CheckNull.isNull(bean.getActivity_info()) || bean.getBase_info() == null) {
            return;
        }
        mActivityBean = bean;
        // Also stops timers from an earlier fetch, so two mTimer instances do not both write
        // mNowTime.
        stopAllActivity(false);
        ActivityBean.BaseInfoBean base_info = bean.getBase_info();
        String date = base_info.getServer_time();
        if (TextUtils.isEmpty(date)) return;
        // An unparseable server time becomes 0, and every boundary then lies in the future.
        mNowTime = parseStrDateToLong(date);
        TimerHelper.getInstance().startTimer(mNowTime);
        List<ActivityInfoBean> data = bean.getActivity_info();
        // The list was just cleared, so it now follows the response order.
        mActivityList.addAll(data);
        L.v(TAG, "activity size:" + mActivityList.size());
        // timeStart starts at the first item's pre-start time, and the loop lowers it to the
        // earliest start_time. endTime rises to the latest end_time. For example, an earliest
        // start at 10:00 and a latest end at 10:00 the next day give allActivityTime 86,400,000
        // when fetched at or after 10:00. Fetched earlier, the span is counted from mNowTime.
        String start_time = mActivityList.get(0).getPre_start_time();
        long timeStart = parseStrDateToLong(start_time);
        long endTime = 0;
        List<ActivityInfoBean> needRemove = null;
        // End and start times are read before the ACTIVITY_END check, so activities that have
        // already ended still widen endTime and timeStart.
        for (ActivityInfoBean item : mActivityList) {
            int stage = getStageForActivity(item, mNowTime);
            long end_time = parseStrDateToLong(item.getEnd_time());
            long start = parseStrDateToLong(item.getStart_time());
            if (endTime < end_time) {
                endTime = end_time;
            }
            if (timeStart > start) {
                timeStart = start;
            }
            // Ended items are gathered and removed after the loop, because removing from
            // mActivityList while iterating it with for-each would throw
            // ConcurrentModificationException. They get no stage and no list entry.
            if (stage == STAGE_ACTIVITY_END) {
                if (needRemove == null) {
                    needRemove = new ArrayList<>();
                }
                needRemove.add(item);
                L.v(TAG, "activity :" + item.getActivity_id() + " warm up starts in :" +
                        item.getPre_start_time() + ", ends in :" + item.getEnd_time() + " is now deprecated, removed!");
                continue;
            }
            L.v(TAG, "activity :" + item.getActivity_id() + " is in stage :" + getStageStrForActivity(stage));
            item.setStage(stage);
            // Chooses the current text bar for the new stage now, so getTextBar already gives the
            // right bar when listeners read the lists.
            processActivityBarByStage(item);

            int days;
            switch (stage) {
                case STAGE_NOT_START:
                    // do nothing
                    break;
                case STAGE_WARM_UP:
                case STAGE_ACTIVITY_NORMAL:
                    // Warm-up counts days to the start and the normal stage counts days to the
                    // end; both kinds go into mWarmUpList. For example, an end 60 hours away gives
                    // 60/24 = 2, plus 1, so 3 days.
                    String time = stage == STAGE_WARM_UP ? item.getStart_time() : item.getEnd_time();
                    days = getLeftTimeInDays(time);
                    item.setDays(days);
                    L.v(TAG, "activity :" + item.getActivity_id() + " left days:" + days);
                    mWarmUpList.add(item);
                    break;
                case STAGE_COUNT_DOWN:
                    // Count-down counts days to countdown_end_time, not to end_time.
                    days = getLeftTimeInDays(item.getCountdown_end_time());
                    item.setDays(days);
                    L.v(TAG, "activity :" + item.getActivity_id() + " left days:" + days);
                    mCountDownList.add(item);
                    break;
                // Idle activities stay only in mActivityList and get no day count.
                case STAGE_IDLE:
                    break;
            }

            // Banners of every activity that has not ended are pooled, including those in
            // NOT_START. Each banner's own start and end times then decide in handleBanners
            // whether it shows.
            ActivityInfoBean.BannerBean banner = item.getBanner();
            if (banner != null) {
                List<ActivityInfoBean.BannerBean.ActivityBannerBean> indexBanner = banner.getIndex_banner();
                if (CheckNull.notNull(indexBanner)) {
                    mIndexBanners.addAll(indexBanner);
                }
                List<ActivityInfoBean.BannerBean.ActivityBannerBean> secondaryBanner = banner.getSecondary_banner();
                if (CheckNull.notNull(secondaryBanner)) {
                    mSecondaryBanners.addAll(secondaryBanner);
                }
            }
        }
        L.v(TAG, "end time :" + parseLongDateToStr(endTime) + ", now time:" + base_info.getServer_time());

        // This is the duration of both timers, so they run at least until the latest end. Example:
        // fetched at 09:00 with an earliest start at 10:00 and a latest end at 10:00 the next day,
        // the span is 25 hours, or 90,000,000 ms.
        long allActivityTime = endTime - Math.min(timeStart, mNowTime);
        if (allActivityTime > 0) {
            // When mNowTime has reached endTime, every activity has ended, so neither timer starts
            // and no event is sent.
            if (mNowTime < endTime) {
                if (CheckNull.notNull(needRemove)) {
                    // Ended items are dropped only on this path, once the checks above show some
                    // activity still to come.
                    mActivityList.removeAll(needRemove);
                }
                mIsActivityActive = true;
                // mTimer starts before the banners are classified, but at this point mNowTime
                // still equals the server time, so both handleBanners and the first checks use
                // that time.
                initTimer(mNowTime, allActivityTime); // TODO 这个timer 目前结束没处理
                handleBanners();
                handleActivities(allActivityTime);
            } else {
                mIsActivityActive = false;
                return;
            }
        } else {
            mIsActivityActive = false;
            return;
        }
    }

    /**
     * Looks up the text bars for the item's stage and picks the first whose half-open window
     * [start_time, end_time) contains mNowTime. It stores that bar as the current one and returns
     * it. Example: bars 08:00–12:00 and 12:00–18:00 at exactly 12:00 pick the second. With no
     * activity_bar, or no bar list for the stage (NOT_START, IDLE, END, or an empty list), it
     * returns null and leaves any bar stored earlier in place.
     */
    private ActivityTextBar processActivityBarByStage(ActivityInfoBean activityInfo) {
        int stage = activityInfo.getStage();
        ActivityInfoBean.ActivityBarBean activityBar = activityInfo.getActivity_bar();
        if (activityBar == null) return null;
        List<ActivityTextBar> list = getTextBarsByStage(activityBar, stage);
        if (CheckNull.isNull(list)) return null;
        for (ActivityTextBar textBar : list) {
            long startTime = parseStrDateToLong(textBar.getStart_time());
            long endTime = parseStrDateToLong(textBar.getEnd_time());
            if (mNowTime >= startTime && mNowTime < endTime) {
                activityBar.setCurrentTextBar(textBar);
                return textBar;
            }
        }
        // Clearing the stored bar when no window matches lets checkActivity see the bar disappear
        // and report it as a change.
        activityBar.setCurrentTextBar(null);
        return null;
    }

    /**
     * Only the three stages that show text have bar lists; every other stage returns null.
     */
    private List<ActivityTextBar> getTextBarsByStage(ActivityInfoBean.ActivityBarBean activityBarBean, int stage) {
        if (stage == STAGE_WARM_UP) {
            return activityBarBean.getPre_stage();
        } else if (stage == STAGE_ACTIVITY_NORMAL) {
            return activityBarBean.getActive_stage();
        } else if (stage == STAGE_COUNT_DOWN) {
            return activityBarBean.getCountdown_stage();
        }
        return null;
    }

    /**
     * fromPost decides whether listeners get activityAllStop. When checkActivity calls this from
     * mActivityTimer's tick, it stops the very timer that is ticking. Calling it again is harmless
     * because it only clears lists and stops timers.
     */
    public void stopAllActivity(boolean fromPost) {
        mActivityList.clear();
        mWarmUpList.clear();
        mCountDownList.clear();
        mIndexBanners.clear();
        mActiveIndexBanners.clear();
        mSecondaryBanners.clear();
        mActiveSecondaryBanners.clear();
        mIsActivityActive = false;
        if (fromPost) {
            post(EventType.activityAllStop, null);
        }
        if (mTimer != null) {
            mTimer.stop();
        }
        if (mActivityTimer != null) {
            mActivityTimer.stop();
        }
    }

    /**
     * Each boundary is an exclusive upper bound, and the count-down boundaries count only inside
     * [start, end). Example with pre-start 08:00, start 10:00, count-down 18:00–20:00 and end
     * 22:00: 07:00 gives 1, 09:00 gives 2, 12:00 gives 3, 19:00 gives 4, 21:00 gives 5, and 22:00
     * gives 6. A boundary that fails to parse is 0, so it always counts as passed.
     */
    private int getStageForActivity(ActivityInfoBean item, long now) {
        long preStart = parseStrDateToLong(item.getPre_start_time());
        long start = parseStrDateToLong(item.getStart_time());
        long countDownStart = parseStrDateToLong(item.getCountdown_start_time());
        long countDownEnd = parseStrDateToLong(item.getCountdown_end_time());
        long end = parseStrDateToLong(item.getEnd_time());
        return now < preStart ? STAGE_NOT_START : now < start ? STAGE_WARM_UP :
                now < end ? now < countDownStart ? STAGE_ACTIVITY_NORMAL : now < countDownEnd ?
                        STAGE_COUNT_DOWN : STAGE_IDLE : STAGE_ACTIVITY_END;
    }

    /**
     * Treats l as the milliseconds still remaining, so the elapsed time is countDown - l. Example:
     * countDown 90,000,000 and l 89,995,000 give mNowTime = now + 5,000. The clock therefore moves
     * forward from the server time and never reads the device's wall time.
     */
    private void initTimer(long now, long countDown) {
        mTimer = new CustomCountDownTimer(countDown, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long l) {
                mNowTime = now + (countDown - l);
            }

            @Override
            public void onFinish() {
                L.v(TAG, "timer is finished");
            }
        };
        mTimer.start();
    }

    /**
     * Sorts ascending by display_order, so orders 3, 1, 2 become 1, 2, 3. Collections.sort is
     * stable, so equal orders keep their insertion order.
     */
    private void sortBanners(List<ActivityInfoBean.BannerBean.ActivityBannerBean> list) {
        if (CheckNull.notNull(list)) {
            Collections.sort(list, (a1, a2) -> a1.getDisplay_order() - a2.getDisplay_order());
        }
    }

    /**
     * First classification after a fetch. It stores a stage on every banner so that checkBanner
     * can later detect transitions, drops ended banners, and posts a change event only when some
     * banner is active.
     */
    private void handleBanners() {
        mActiveIndexBanners.clear();
        if (CheckNull.notNull(mIndexBanners)) {
            List<ActivityInfoBean.BannerBean.ActivityBannerBean> needRemove = null;
            for (ActivityInfoBean.BannerBean.ActivityBannerBean banner : mIndexBanners) {
                int stage = getStageForBanner(banner, mNowTime);
                banner.setStage(stage);
                if (stage == STAGE_ACTIVITY_END) {
                    if (needRemove == null) {
                        needRemove = new ArrayList<>();
                    }
                    needRemove.add(banner);
                    continue;
                }
                if (stage == STAGE_ACTIVITY_NORMAL) {
                    mActiveIndexBanners.add(banner);
                }
            }

            if (CheckNull.notNull(needRemove)) {
                mIndexBanners.removeAll(needRemove);
            }

            if (CheckNull.notNull(mActiveIndexBanners)) {
                sortBanners(mActiveIndexBanners);
                // Passes TAG as the data. EventBus subscribers receive that string, while post
                // adds no data field for RN.
                post(EventType.activityIndexBannerChanged, TAG);
            }
        }

        // Same steps for the secondary banners.
        mActiveSecondaryBanners.clear();
        if (CheckNull.notNull(mSecondaryBanners)) {
            List<ActivityInfoBean.BannerBean.ActivityBannerBean> needRemove = null;
            for (ActivityInfoBean.BannerBean.ActivityBannerBean banner : mSecondaryBanners) {
                int stage = getStageForBanner(banner, mNowTime);
                banner.setStage(stage);
                if (stage == STAGE_ACTIVITY_END) {
                    if (needRemove == null) {
                        needRemove = new ArrayList<>();
                    }
                    needRemove.add(banner);
                    continue;
                }
                if (stage == STAGE_ACTIVITY_NORMAL) {
                    mActiveSecondaryBanners.add(banner);
                }
            }

            if (CheckNull.notNull(needRemove)) {
                mSecondaryBanners.removeAll(needRemove);
            }

            if (CheckNull.notNull(mActiveSecondaryBanners)) {
                sortBanners(mActiveSecondaryBanners);
                post(EventType.activitySecondaryBannerChanged, TAG);
            }
        }
        L.v(TAG, "active index banners size:" + mActiveIndexBanners.size() + "， active secondary banners size:" + mActiveSecondaryBanners.size());
    }

    /**
     * Posts activityStageChanged by hand rather than through post, so the RN event carries
     * "isRequestFinish" and no "key". Nothing is sent when both lists are empty.
     */
    private void handleActivities(long allActivityTime) {
        if (CheckNull.notNull(mWarmUpList) || CheckNull.notNull(mCountDownList)) {
            EventBus.getDefault().post(new MessageEvent(EventType.activityStageChanged, null, TAG));
            Map<String, Object> params = new HashMap<>();
            params.put("eventType", "activityStageChanged"); // 没用enum，就直接写代码里了
            params.put("isRequestFinish", true);
            RNEventManager.sendEvent("AZActivityStatusDidChangeEvent", params);
        }
        // Runs for the whole activity span and checks stages on every tick; onFinish does nothing.
        mActivityTimer = new CustomCountDownTimer(allActivityTime, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long l) {
                // Banners are checked first. checkActivity can call stopAllActivity, which clears
                // the banner lists.
                checkBanner();
                checkActivity();
            }

            @Override
            public void onFinish() {

            }
        };
        mActivityTimer.start();
    }

    /**
     * Uses only the half-open window [start, end). Example: window 10:00–12:00 gives 1 at 09:59, 3
     * at 11:00 and 6 at 12:00.
     */
    private int getStageForBanner(ActivityInfoBean.BannerBean.ActivityBannerBean item, long now) {
        long start = parseStrDateToLong(item.getStart_time());
        long end = parseStrDateToLong(item.getEnd_time());
        return now < start ? STAGE_NOT_START : now < end ? STAGE_ACTIVITY_NORMAL : STAGE_ACTIVITY_END;
    }

    /**
     * Synchronized on this, as checkBanner is. It compares each item's freshly computed stage with
     * the stage stored on it, moves the item between lists, and sets flags. Events for the whole
     * tick are then posted once after the loop; only activityEnd and the text-change events go out
     * per item.
     */
    private synchronized void checkActivity() {
        List<ActivityInfoBean> needRemove = null;
        boolean isStageChanged = false;
        boolean isWarmUpStageChanged = false;
        boolean isCountDownChanged = false;
        boolean isCouponChanged = false;
        for (ActivityInfoBean item : mActivityList) {
            int stage = getStageForActivity(item, mNowTime);
            // Ended items are removed after the loop to avoid ConcurrentModificationException.
            // Each one posts its own activityEnd and counts as a count-down change.
            if (stage == STAGE_ACTIVITY_END) {
                if (needRemove == null) {
                    needRemove = new ArrayList<>();
                }
                post(EventType.activityEnd, null);
                needRemove.add(item);
                isCountDownChanged = true;
                continue;
            }

            // Stage stored by processData or by an earlier tick.
            int formerStage = item.getStage();
            if (stage != formerStage) {
                L.v(TAG, "STAGE changed! time:" + item.getStart_time() +
                        ", id:" + item.getActivity_id() + ", former:" + getStageStrForActivity(formerStage) + ", current:" + getStageStrForActivity(stage));
                item.setStage(stage);
                processActivityBarByStage(item);

                // Transitions are grouped by the former stage. A jump that skips stages in one
                // tick, such as WARM_UP straight to COUNT_DOWN, is handled by moving the item
                // between the lists directly.
                switch (formerStage) {
                    case STAGE_NOT_START: {
                        // Posted on every exit from NOT_START, whatever the new stage is.
                        post(EventType.activityStart, null);
                        switch (stage) {
                            case STAGE_WARM_UP:
                                item.setDays(getLeftTimeInDays(item.getStart_time()));
                                mWarmUpList.add(item);
                                isWarmUpStageChanged = true;
                                break;
                            case STAGE_ACTIVITY_NORMAL:
                                item.setDays(getLeftTimeInDays(item.getEnd_time()));
                                // The normal stage also belongs in mWarmUpList, as in processData.
                                mWarmUpList.add(item);
                                isWarmUpStageChanged = true;
                                break;
                            case STAGE_COUNT_DOWN:
                                item.setDays(getLeftTimeInDays(item.getCountdown_end_time()));
                                mCountDownList.add(item);
                                isStageChanged = true;
                                break;
                            case STAGE_IDLE://不会到这个case
                            case STAGE_ACTIVITY_END://不会到这个case
                            default:
                                break;
                        }
                    }
                    break;
                    case STAGE_WARM_UP: {
                        switch (stage) {
                            case STAGE_ACTIVITY_NORMAL:
                                item.setDays(getLeftTimeInDays(item.getEnd_time()));
                                // The item stays in mWarmUpList and only the target of its day
                                // count changes from start to end, so this is a text event plus a
                                // coupon check, not a list change.
                                post(EventType.activityWarmUpTextChanged, item);
                                isCouponChanged = true;
                                break;
                            case STAGE_COUNT_DOWN:
                                item.setDays(getLeftTimeInDays(item.getCountdown_end_time()));
                                // Leaves the warm-up list for the count-down list; this counts as
                                // a stage change.
                                mWarmUpList.remove(item);
                                mCountDownList.add(item);
                                isStageChanged = true;
                                break;
                            case STAGE_IDLE:
                                item.setDays(getLeftTimeInDays(item.getEnd_time()));
                                mWarmUpList.remove(item);
                                isWarmUpStageChanged = true;
                                break;
                            case STAGE_NOT_START: // 不可能到这个case, 或者不用做任何事情
                            case STAGE_ACTIVITY_END: // 不会到这个case
                            default:
                                break;
                        }
                    }
                    break;
                    case STAGE_ACTIVITY_NORMAL: {
                        switch (stage) {
                            case STAGE_COUNT_DOWN:
                                item.setDays(getLeftTimeInDays(item.getCountdown_end_time()));
                                mWarmUpList.remove(item);
                                mCountDownList.add(item);
                                isStageChanged = true;
                                break;
                            case STAGE_IDLE:
                                item.setDays(getLeftTimeInDays(item.getEnd_time()));
                                mWarmUpList.remove(item);
                                isWarmUpStageChanged = true;
                                break;
                            case STAGE_NOT_START:// 不会到这个case
                            case STAGE_WARM_UP: //不会到这个case
                            case STAGE_ACTIVITY_END: // 不会到这个case
                            default:
                                break;
                        }
                    }
                    break;
                    case STAGE_COUNT_DOWN: {
                        switch (stage) {
                            case STAGE_IDLE:
                                // Leaves the count-down list and recounts days to end_time.
                                item.setDays(getLeftTimeInDays(item.getEnd_time()));
                                mCountDownList.remove(item);
                                isCountDownChanged = true;
                                break;
                            case STAGE_NOT_START: // 不会到这个case
                            case STAGE_WARM_UP: // 不会到这个case
                            case STAGE_ACTIVITY_NORMAL: // 不会到这个case
                            case STAGE_ACTIVITY_END: // 不会到这个case
                            default:
                                break;
                        }
                    }
                    break;
                    // 因为上面已经把 end 剔除了，因此不会发生 case STAGE_ACTIVITY_END
                    case STAGE_IDLE: // 不会到这个case
                    default:
                        break;
                }
            } else {
                // Same stage as before: only the day count and the text bar can have changed.
                if (needTextCheck(stage)) {
                    boolean isWarmUpTextChanged = false;
                    boolean isCountDownTextChanged = false;
                    // Count-down days are not recounted here; they are set only when the item
                    // enters that stage.
                    if (stage != STAGE_COUNT_DOWN) {
                        String time = stage == STAGE_WARM_UP ? item.getStart_time() : item.getEnd_time();
                        int days = item.getDays();
                        int newDays = getLeftTimeInDays(time);
                        // Example: an end 48 hours away gives 2 + 1 = 3 days. Just under 48 hours
                        // gives 1 + 1 = 2, so the change is reported then.
                        if (newDays != days) {
                            L.v(TAG, "Days changed id:" + item.getActivity_id() + ", former:" + days + ", current:" + newDays);
                            item.setDays(newDays);
                            isWarmUpTextChanged = true;
                        }
                    }
                    // The former bar must be read before processActivityBarByStage replaces the
                    // stored one.
                    ActivityTextBar former = getTextBar(item);
                    ActivityTextBar current = processActivityBarByStage(item);
                    if (former != null && current != null) { // 如果之前和现在都有，则比较开始时间
                        // start_time identifies a bar, so bars that start at the same time count
                        // as unchanged even if their text differs.
                        if (!TextUtils.equals(former.getStart_time(), current.getStart_time())) {
                            L.v(TAG, "Bar Text changed id:" + item.getActivity_id() + ", former:" + former.getText() + ", current:" + current.getText());
                            if (stage == STAGE_WARM_UP || stage == STAGE_ACTIVITY_NORMAL) {
                                isWarmUpTextChanged = true;
                            } else if (stage == STAGE_COUNT_DOWN) {
                                isCountDownTextChanged = true;
                            }
                        }
                    } else if (former != null || current != null) { // 如果 former和 current 只有一个为null
                        // A bar that appears or disappears is reported as a list-level change
                        // rather than a text change.
                        L.v(TAG, "Bar Text changed has null id:" + item.getActivity_id() + ", former:" + former + ", current:" + current);
                        if (stage == STAGE_WARM_UP || stage == STAGE_ACTIVITY_NORMAL) {
                            isWarmUpStageChanged = true;
                        } else if (stage == STAGE_COUNT_DOWN) {
                            isCountDownChanged = true;
                        }
                    }
                    if (isWarmUpTextChanged) {
                        post(EventType.activityWarmUpTextChanged, item);
                    }
                    if (isCountDownTextChanged) {
                        post(EventType.activityCountDownTextChanged, item);
                    }
                }
            }
        }

        // Removes ended items from the stage lists before removing them from mActivityList.
        if (CheckNull.notNull(needRemove)) {
            L.v(TAG, "before remove mActivityList size:" + mActivityList.size() +
                    " mWarmUpList size:" + mWarmUpList.size() + ",  mCountDownList size:" + mCountDownList.size());
            for (ActivityInfoBean item : needRemove) {
                if (mWarmUpList.contains(item)) {
                    mWarmUpList.remove(item);
                }
                if (mCountDownList.contains(item)) {
                    mCountDownList.remove(item);
                }
            }
            mActivityList.removeAll(needRemove);
            L.v(TAG, "after remove mActivityList size:" + mActivityList.size() +
                    " mWarmUpList size:" + mWarmUpList.size() + ",  mCountDownList size:" + mCountDownList.size());
        }

        // Once nothing is left, this stops both timers, including the one now ticking, and posts
        // activityAllStop. The flag events below are still sent after that.
        if (CheckNull.isNull(mActivityList)) {
            stopAllActivity(true);
            L.v(TAG, "Activity All Stop!!!");
        }

        // When any item entered count-down from another stage, only activityStageChanged is sent,
        // and the count-down and warm-up events are not.
        if (isStageChanged) {
            post(EventType.activityStageChanged, null);
        } else {
            if (isCountDownChanged) {
                post(EventType.activityCountDownChanged, null);
            }
            if (isWarmUpStageChanged) {
                post(EventType.activityWarmUpChanged, null);
            }
        }

        // Any list change, or a move from warm-up to the normal stage, asks listeners to recheck
        // coupons.
        if (isStageChanged || isWarmUpStageChanged || isCountDownChanged || isCouponChanged) {
            post(EventType.activityCouponCheck, null);
        }
    }

    /**
     * Stages only move forward with the clock. A changed stage that is not END can therefore only
     * be NOT_START to ACTIVITY_NORMAL, and such a banner is added to the active list. Ended
     * banners leave both lists. The active list is re-sorted only when something changed.
     */
    private synchronized void checkBanner() {
        List<ActivityInfoBean.BannerBean.ActivityBannerBean> needRemove;
        needRemove = null;

        boolean indexChanged = false;
        boolean secondaryChanged = false;

        for (ActivityInfoBean.BannerBean.ActivityBannerBean banner : mIndexBanners) {
            int stage = getStageForBanner(banner, mNowTime);
            if (stage == STAGE_ACTIVITY_END) {
                if (needRemove == null) {
                    needRemove = new ArrayList<>();
                }
                needRemove.add(banner);
                L.v(TAG, "index banner:" + banner.getActivity_id() + ", display_order:" + banner.getDisplay_order() + " will be remove");
                indexChanged = true;
                continue;
            }

            final int formerStage = banner.getStage();
            if (stage != formerStage) {
                banner.setStage(stage);
                mActiveIndexBanners.add(banner);
                L.v(TAG, "index banner :" + banner.getActivity_id() + ", display_order:" + banner.getDisplay_order() + " stage changed former:" +
                        getStageStrForBanner(formerStage) + " , now:" + getStageStrForBanner(stage));
                indexChanged = true;
            }
        }

        // needRemove is non-empty only when indexChanged is also set, so ended banners are always
        // removed inside this branch.
        if (indexChanged) {
            if (CheckNull.notNull(needRemove)) {
                L.v(TAG, "index banner before all size:" + mIndexBanners.size() + ", active size :" + mActiveIndexBanners.size());
                for (ActivityInfoBean.BannerBean.ActivityBannerBean temp : needRemove) {
                    if (mActiveIndexBanners.contains(temp)) {
                        mActiveIndexBanners.remove(temp);
                    }
                }
                mIndexBanners.removeAll(needRemove);
                L.v(TAG, "index banner after all size:" + mIndexBanners.size() + ", active size :" + mActiveIndexBanners.size());
            }
            sortBanners(mActiveIndexBanners);
            // Passes null as the data, unlike handleBanners.
            post(EventType.activityIndexBannerChanged, null);
        }

        needRemove = null;
        // Same pass over the secondary banners, reusing needRemove after resetting it.
        for (ActivityInfoBean.BannerBean.ActivityBannerBean banner : mSecondaryBanners) {
            int stage = getStageForBanner(banner, mNowTime);
            if (stage == STAGE_ACTIVITY_END) {
                if (needRemove == null) {
                    needRemove = new ArrayList<>();
                }
                needRemove.add(banner);
                L.v(TAG, "secondary banner:" + banner.getActivity_id() + ", with category:" + banner.getCategory() +
                        ", display_order:" + banner.getDisplay_order() + " will be remove");
                secondaryChanged = true;
                continue;
            }

            final int formerStage = banner.getStage();
            if (stage != formerStage) {
                banner.setStage(stage);
                mActiveSecondaryBanners.add(banner);
                L.v(TAG, "secondary banner :" + banner.getActivity_id() + ", with category:" + banner.getCategory() +
                        ", display_order:" + banner.getDisplay_order() + " stage changed former:" +
                        getStageStrForBanner(formerStage) + " , now:" + getStageStrForBanner(stage));
                secondaryChanged = true;
            }
        }

        if (secondaryChanged) {
            if (CheckNull.notNull(needRemove)) {
                L.v(TAG, "secondary banner before all size:" + mSecondaryBanners.size() + ", active size :" + mActiveSecondaryBanners.size());
                for (ActivityInfoBean.BannerBean.ActivityBannerBean temp : needRemove) {
                    if (mActiveSecondaryBanners.contains(temp)) {
                        mActiveSecondaryBanners.remove(temp);
                    }
                }
                mSecondaryBanners.removeAll(needRemove);
                L.v(TAG, "secondary banner after all size:" + mSecondaryBanners.size() + ", active size :" + mActiveSecondaryBanners.size());
            }
            sortBanners(mActiveSecondaryBanners);
            post(EventType.activitySecondaryBannerChanged, null);
        }
    }

    /**
     * These are the stages that have text bars and a day count.
     */
    private boolean needTextCheck(int stage) {
        return stage == STAGE_ACTIVITY_NORMAL || stage == STAGE_WARM_UP || stage == STAGE_COUNT_DOWN;
    }

    /**
     * A boundary that fails to parse becomes 0, so it gives a negative remainder and returns 0.
     * Example: exactly 24 hours left gives 1 + 1 = 2, and 1 ms left gives 0 + 1 = 1.
     */
    private int getLeftTimeInDaysReal(String endTime) {
        long end = parseStrDateToLong(endTime);
        long left = end - mNowTime;
        if (left < 0) {
            return 0;
        }
        return (int) (left / STAMP_OF_ONE_DAY) + 1; // 上面 left < 0 返回, 这里剩余时间一定不小于0, 不足1天返回1, 1 ~ 2天返回2...
    }

    private int getLeftTimeInDays(String endTime) {
        if (isTest) {
            return getLeftTimeInDaysFake(endTime);
        } else {
            return getLeftTimeInDaysReal(endTime);
        }
    }

    /**
     * Builds a new formatter on each call rather than sharing a SimpleDateFormat, which is not
     * thread-safe. A ParseException returns 0, the epoch, so that date counts as long past.
     */
    public static long parseStrDateToLong(String dateStr) {
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        formatter.setTimeZone(timeZone);
        try {
            return formatter.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Negative once the clock has passed endDate, and measured from mNowTime rather than the
     * device clock.
     */
    public static long getLeftTimeInMillis(String endDate) {
        long end = NoticePresenter.parseStrDateToLong(endDate);
        return end - mNowTime;
    }

    /**
     * Returns the bar most recently chosen by processActivityBarByStage, or null when the item has
     * no activity_bar.
     */
    public static ActivityTextBar getTextBar(ActivityInfoBean item) {
        ActivityInfoBean.ActivityBarBean bar = item.getActivity_bar();
        return bar != null ? bar.getCurrentTextBar() : null;
    }

    /**
     * Builds a new list of the items that have a current text bar; the input list is not changed.
     */
    public static List<ActivityInfoBean> getActiveInfo(List<ActivityInfoBean> list) {
        List<ActivityInfoBean> infos = new ArrayList<>();
        for (ActivityInfoBean info : list) {
            if (getTextBar(info) != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    public static boolean isSemiSale() {
        // Iterates over a copy, so removals made by checkActivity do not affect this loop.
        List<ActivityInfoBean> list = new ArrayList<>(mActivityList);
        if (CheckNull.notNull(list)) {
            for (ActivityInfoBean bean : list) {
                long startTime = parseStrDateToLong(bean.getStart_time());
                long endTime = parseStrDateToLong(bean.getEnd_time());
                // [start, end) covers the normal, count-down and idle stages, and only the exact
                // coupon code "SEMISALE" matches.
                if (mNowTime >= startTime && mNowTime < endTime && "SEMISALE".equals(bean.getCoupon_code())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fixed window boundaries, parsed in the same zone as the server times.
     */
    private static final String CYBER_MONDAY_WARM_UP_START_TIME = "2019-11-29 00:00:00";
    private static final String CYBER_MONDAY_WARM_UP_END_TIME = "2019-12-01 23:59:59";
    private static final String CYBER_MONDAY_START_TIME = "2019-12-02 00:00:00";
    private static final String CYBER_MONDAY_END_TIME = "2019-12-02 23:59:59";

    /**
     * Half-open window [start, end) against mNowTime; the result is false before the first fetch.
     */
    public static boolean isCyberMondayPreHot() {
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        formatter.setTimeZone(timeZone);

        try {
            if (0 == mNowTime) {
                return false;
            }
            long start = formatter.parse(CYBER_MONDAY_WARM_UP_START_TIME).getTime();
            long end = formatter.parse(CYBER_MONDAY_WARM_UP_END_TIME).getTime();
            return mNowTime >= start && mNowTime < end;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same check against the main-day window.
     */
    public static boolean isCyberMonday() {
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        formatter.setTimeZone(timeZone);

        try {
            if (0 == mNowTime) {
                return false;
            }
            long start = formatter.parse(CYBER_MONDAY_START_TIME).getTime();
            long end = formatter.parse(CYBER_MONDAY_END_TIME).getTime();
            return mNowTime >= start && mNowTime < end;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* 是否是cyber monday 的活动时间（预热或正式），都不是则返回true，标记活动不生效 */
    public static boolean cyberMondayActivityInvalid() {
        return !isCyberMonday() && !isCyberMondayPreHot();
    }

    /**
     * The flag defaults to true, so the dialog stays eligible until onCyberMondayInfoDialogShown
     * stores false under this key.
     */
    private static final String KEY_SHOW_CYBER_MONDAY_DIALOG = "cyberMondayInfoDialog_1.7.4";
    private static final String CYBER_MONDAY_DIALOG_START_TIME = "2019-11-25 00:00:00";

    /**
     * The persisted flag and the window from the dialog start to the warm-up end must both hold. A
     * parse failure leaves inWindowPeriod false.
     */
    public static boolean isShowCyberMondayInfoDialog() {
        boolean isOpen = KVUtils.getBooleanDefaultTrue(KEY_SHOW_CYBER_MONDAY_DIALOG);
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        formatter.setTimeZone(timeZone);

        boolean inWindowPeriod = false;

        try {
            if (0 == mNowTime) {
                return false;
            }
            long start = formatter.parse(CYBER_MONDAY_DIALOG_START_TIME).getTime();
            long end = formatter.parse(CYBER_MONDAY_WARM_UP_END_TIME).getTime();
            inWindowPeriod = mNowTime >= start && mNowTime < end;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen && inWindowPeriod;
    }

    public static void onCyberMondayInfoDialogShown() {
        KVUtils.putBoolean(KEY_SHOW_CYBER_MONDAY_DIALOG, false);
    }

    /**
     * Returns false before the first fetch, and also exactly at either boundary, because both
     * comparisons are strict.
     */
    public static boolean isShowFreeSwatchDialog() {
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        formatter.setTimeZone(timeZone);

        try {
            if (0 == mNowTime) {
                return false;
            }
            long start = formatter.parse(CYBER_MONDAY_DIALOG_START_TIME).getTime();
            long end = formatter.parse(CYBER_MONDAY_END_TIME).getTime();
            return mNowTime < start || mNowTime > end; // 当前时间小于cyber monday dialog 开始或大于 cyber monday 结束时才显示
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* 测试用：把若干分钟当作一天 */
    public static int getFakeDayInMinutes() {
        return KVUtils.getIntWithDefaultValue("activity_day_in_minutes",1);
    }

    /**
     * Values below 1 are saved as 1, so a value saved here never makes the fake day unit zero.
     */
    public static void saveFakeDayInMinutes(int min) {
        KVUtils.putInt("activity_day_in_minutes", min < 1 ? 1 : min);
    }

    /**
     * Example: a 5-minute day gives 300,000 ms.
     */
    private long getFakeDayUnit() {
        return getFakeDayInMinutes() * ONE_MINUTE;
    }

    /**
     * Same rounding as the real count. Example: with a 5-minute day and 12 minutes left, 720,000 /
     * 300,000 = 2, plus 1, gives 3 days.
     */
    private int getLeftTimeInDaysFake(String endTime) {
        long end = parseStrDateToLong(endTime);
        long left = end - mNowTime;
        if (left < 0) {
            return 0;
        }
        return (int) (left / getFakeDayUnit()) + 1;
    }

    /**
     * Inverse of parseStrDateToLong, in the same format and zone; used in log lines.
     */
    public static String parseLongDateToStr(long date) {
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        formatter.setTimeZone(timeZone);
        return formatter.format(new Date(date));
    }

    /**
     * Log labels. Any unknown code falls through to "activity end".
     */
    private String getStageStrForActivity(int stage) {
        return stage == STAGE_NOT_START ? "activity not start" : stage == STAGE_WARM_UP ? "activity warm up" :
                stage == STAGE_ACTIVITY_NORMAL ? "activity normal" : stage == STAGE_COUNT_DOWN ?
                "activity count down" : stage == STAGE_IDLE ? "activity idle" : "activity end";
    }

    /**
     * Any code other than 1 or 3 is labelled "banner end".
     */
    private String getStageStrForBanner(int stage) {
        return stage == STAGE_NOT_START ? "banner not start" : stage == STAGE_ACTIVITY_NORMAL ?
                "banner normal" : "banner end";
    }

    private void simulateActivity() {
    }

    private void simulateTopNotice() {
    }
}
