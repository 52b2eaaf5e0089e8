/*
 * Shows one page-state view at a time inside a frame. Every candidate view is inflated once in the
 * constructor and kept detached: loading, refresh, error, empty cart, no search or filter result,
 * maintenance and the rest. setStatus removes the child being shown and adds the one mapped to the
 * new Status. The setters configure those detached views ahead of time, so texts and listeners
 * stay with a view across switches. mStatus is the shared state read by the query methods and the
 * attach callbacks. The dress finder loading state also runs a delay-then-timer chain that rotates
 * its note; setStatus, stopCountDown and the detach callback end that chain.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.ColorRoundLayout;
import com.solreren.az.R;
import com.solreren.az.adapter.holder.ShowroomDetailViewHolder;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.bean.Token;
import com.solreren.az.utils.CommonUtil;
import com.android.widgets.library.countdownview.CustomCountDownTimer;
import com.solreren.az.utils.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscription;

/**
 * 界面状态 布局
 */
public class StatusLayout extends FrameLayout {

    /**
     * Context from the constructor, used for inflation, assets and colors.
     */
    private Context mContext;

    /**
     * Starts as None, so a first setStatus(None) returns early and leaves the frame's visibility
     * as it was.
     */
    private Status mStatus = Status.None;

    /**
     * Label stored through setTAG and returned by getTAG; nothing else in this class reads it.
     */
    private String mTag = null;

    /**
     * Rotates the dress finder loading note. It is created in setStatus for DressFinderLoading,
     * stopped on detach, and stopped and cleared by stopCountDown.
     */
    private CustomCountDownTimer mCountDownTimer;

    /**
     * The two-second delay before mCountDownTimer starts; it stays non-null from setStatus until
     * stopCountDown or detach clears it.
     */
    private Subscription mDelaySubscription;

    /**
     * Codes for setFilterResultText. NO_RESULT_NONE makes that call do nothing, and codes without
     * their own case fall to the generic product list text.
     */
    public static final int NO_RESULT_INIT_COMING_SOON_BRIDESMAIDS = 1;
    public static final int NO_RESULT_INIT_COMING_SOON_BRIDES = 2;
    public static final int NO_RESULT_INIT_OTHER = 3;
    public static final int NO_RESULT_FILTER_CLEARANCE_OR_COMING_SOON = 4;
    public static final int NO_RESULT_FILTER_OTHER = 5;
    public static final int NO_RESULT_SEARCH_SAMPLE_WEDDING_DRESSES = 6;
    public static final int NO_RESULT_SEARCH_CLEARANCE_AND_OTHER_SAMPLES = 7;
    public static final int APP_MAINTENANCE = 8;
    public static final int NO_RESULT_STYLE_GALLERY =9;
    public static final int NO_RESULT_NONE = -1;

    /**
     * Page states accepted by setStatus; each one except None maps to one pre-inflated view.
     */
    public enum Status {
        None,
        Loading,
        ShopLoading,//商店页面的加载效果
        NoFilterResult,
        Error,
        NoSearchResult, // 无数据展示：常规的search no result
        NoSearchResultToComingSoon,// 无数据展示：coming soon的search no result
        CartNoData,// 购物车无数据时的view
        Refresh,// 刷新时的view
        ShowroomNoFavorite,// 没有收藏款式的view
        ShowroomDetailLoading,// Showroom 详情页的加载效果
        DressFinderLoading,//测试结果的界面加载效果
        DressFinderCardNoGoods,//测试结果的界面，没有找到裙子时的效果
        AppMaintenance,// app正在维护的界面
        StyleGalleryDetailLoading, // StyleGallery 详情页的加载界面
        NoNotificationMessage
    }

    /**
     * These views are inflated once in init and swapped in as children by setStatus. The TextView
     * and button fields point into them, so setters can change them while they are detached.
     */
    private View mLoadingView;
    private GifImageView mLoadingImage;
    private View mRefreshView;
    private GifImageView mRefreshImage;
    private View mAppMaintenanceView;

    private GifImageView mDressFinderLoadingImage;
    private TextView mDressFinderLoadingNote;

    private TextView mDressFinderCardNoGoodsViewAllDresses;
    private TextView mDressFinderCardNoGoodsRetakeTheQuiz;

    private View mDressFinderLoadingView;
    private View mDressFinderCardNoGoodsView;
    private View mErrorView;
    private View mCartNoDataView;
    private View mShopLoadingView;
    private View mNoFilterResultView;
    private TextView mNoFilterResultText;
    private TextView mContinueShoppingBtn;
    private TextView mSearchNoResultText;
    private TextView mSearchNoResultContent;
    private Button mCartShoppingBtn;
    private TextView mCartSubNoteText;
    private View mSearchNoResultView;
    private View mSearchNoResultComingSoonView;
    private TextView mViewStylesBtn;
    private View mNoNotificationView;

    private TextView mSearchNoResultContinueShoppingBtn;

    // 空favorites view的数据
    private View mShowroomNoFavoriteView;
    private LinearLayout mShowroomNoFavoriteLayout;

    private View mShowroomDetailLoadingView;

    private View mStyleGalleryDetailLoadingView;


    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflates every status view with attachToRoot false, so none is a child yet and setStatus can
     * add exactly one. It then fills the cart texts and starts the three GIF animations.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mLoadingView = inflater.inflate(R.layout.status_loading_layout, this, false);
        mLoadingImage = mLoadingView.findViewById(R.id.loading_image);

        mRefreshView = inflater.inflate(R.layout.status_refresh_layout, this, false);
        mRefreshImage = mRefreshView.findViewById(R.id.refresh_image);

        mAppMaintenanceView = inflater.inflate(R.layout.status_app_maintenance, this, false);

        mNoNotificationView = inflater.inflate(R.layout.status_no_notification, this, false);

        mDressFinderLoadingView = inflater.inflate(R.layout.status_dress_finder_goods_loading_layout, this, false);
        mDressFinderLoadingImage = mDressFinderLoadingView.findViewById(R.id.dress_finder_loading_image);
        mDressFinderLoadingNote = mDressFinderLoadingView.findViewById(R.id.dress_finder_loading_note);

        mDressFinderCardNoGoodsView = inflater.inflate(R.layout.status_dress_finder_card_no_goods_layout, this, false);
        mDressFinderCardNoGoodsViewAllDresses = mDressFinderCardNoGoodsView.findViewById(R.id.tv_dress_finder_card_no_goods_view_all_dresses);
        mDressFinderCardNoGoodsRetakeTheQuiz = mDressFinderCardNoGoodsView.findViewById(R.id.tv_dress_finder_card_no_goods_retake_the_quiz);

        mShopLoadingView = inflater.inflate(R.layout.status_shop_loading_layout, this, false);
        mNoFilterResultView = inflater.inflate(R.layout.status_filter_no_result_layout, this, false);
        mContinueShoppingBtn = mNoFilterResultView.findViewById(R.id.filter_no_result_btn);
        mNoFilterResultText = mNoFilterResultView.findViewById(R.id.filter_no_result_tip);
        mErrorView = inflater.inflate(R.layout.status_error_layout, this, false);

        mSearchNoResultView = inflater.inflate(R.layout.status_search_no_result, this, false);
        mSearchNoResultText = mSearchNoResultView.findViewById(R.id.search_no_result_tip1);

        mSearchNoResultComingSoonView = inflater.inflate(R.layout.status_search_no_result_coming_soon, this, false);
        mSearchNoResultContent = mSearchNoResultComingSoonView.findViewById(R.id.search_no_result_coming_soon_tip);
        mViewStylesBtn = mSearchNoResultComingSoonView.findViewById(R.id.search_no_result_coming_soon_view_styles);
        mSearchNoResultContinueShoppingBtn = mSearchNoResultComingSoonView.findViewById(R.id.search_no_result_coming_soon_continue_shopping);

        // showroom空favorites的view
        mShowroomNoFavoriteView = inflater.inflate(R.layout.status_showroom_no_favorite_layout, this, false);
        mShowroomNoFavoriteLayout = mShowroomNoFavoriteView.findViewById(R.id.ll_showroom_no_favorite);

        mShowroomDetailLoadingView = inflater.inflate(R.layout.layout_showroom_detail_item, this, false);
        new ShowroomDetailViewHolder(mShowroomDetailLoadingView);//用详情item的holder初始化加载视图

        mStyleGalleryDetailLoadingView = inflater.inflate(R.layout.status_style_gallery_detail_loading_layout, this, false);
        ColorRoundLayout round1 = mStyleGalleryDetailLoadingView.findViewById(R.id.crl_style_gallery_detail_loading_round1);
        ColorRoundLayout round2 = mStyleGalleryDetailLoadingView.findViewById(R.id.crl_style_gallery_detail_loading_round2);
        ColorRoundLayout round3 = mStyleGalleryDetailLoadingView.findViewById(R.id.crl_style_gallery_detail_loading_round3);
        // All three placeholder rounds get the same fill color.
        round1.setColor("#F8F8F8");
        round2.setColor("#F8F8F8");
        round3.setColor("#F8F8F8");

        mCartNoDataView = inflater.inflate(R.layout.status_cart_no_data, this, false);
        mCartSubNoteText = mCartNoDataView.findViewById(R.id.cart_no_data_sub_note);
        mCartShoppingBtn = mCartNoDataView.findViewById(R.id.cart_no_data_shopping_btn);
        // Sets the cart texts for the login state at construction; the method is public so it can
        // be run again when that state changes.
        refreshCartText();

        // Each GIF setter builds its own drawable, so the three image views never share one
        // animation.
        setLoadingImage();
        setRefreshImage();
        setDressFinderLoadingImage();

    }

    /**
     * Plays the refresh_loading.gif asset in the loading view at 1.3 times speed. On an IO failure
     * or OutOfMemoryError the stack trace is printed, the image is left without a drawable and
     * construction carries on.
     */
    private void setLoadingImage() {
        try {
            GifDrawable drawable = new GifDrawable(mContext.getAssets(), "refresh_loading.gif");
            mLoadingImage.setImageDrawable(drawable);
            drawable.setSpeed(1.3f);
            drawable.setLoopCount(65535);
            drawable.start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as setLoadingImage, for the refresh view's image.
     */
    private void setRefreshImage() {
        try {
            GifDrawable drawable = new GifDrawable(mContext.getAssets(), "refresh_loading.gif");
            mRefreshImage.setImageDrawable(drawable);
            drawable.setSpeed(1.3f);
            drawable.setLoopCount(65535);
            drawable.start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup again, for the dress finder loading image.
     */
    private void setDressFinderLoadingImage() {
        try {
            GifDrawable drawable = new GifDrawable(mContext.getAssets(), "refresh_loading.gif");
            mDressFinderLoadingImage.setImageDrawable(drawable);
            drawable.setSpeed(1.3f);
            drawable.setLoopCount(65535);
            drawable.start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置加载图片的底部外边距
     */
    public void setLoadingViewMarginBottom(int px) {
        // The cast requires the image's parent in the loading layout to be a FrameLayout;
        // setLayoutParams then requests a new layout so the margin takes effect.
        if (mLoadingImage != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLoadingImage.getLayoutParams();
            layoutParams.bottomMargin = px;
            mLoadingImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Chooses the empty-cart texts. With a token it shows the logged-in note and a start-shopping
     * button; without one it shows the sign-in note and a sign-in button.
     */
    public void refreshCartText() {
        int subNoteTextRes;
        int btnTextRes;
        // In the layout editor the logged-in texts are shown, and the short-circuit means
        // Token.hasToken is not called.
        if (isInEditMode() || Token.hasToken()) {
            subNoteTextRes = R.string.cart_no_data_sub_note_login;
            btnTextRes = R.string.fb_login_start_shopping;
        } else {
            subNoteTextRes = R.string.cart_no_data_sub_note_unlogin;
            btnTextRes = R.string.account_signin;
        }
        mCartSubNoteText.setText(subNoteTextRes);
        mCartShoppingBtn.setText(btnTextRes);
    }

    /**
     * One listener serves both continue-shopping buttons: the one in the filter no-result view and
     * the one in the coming soon search view.
     */
    public void setContinueShoppingClickListener(View.OnClickListener listener) {
        if (mContinueShoppingBtn != null) {
            mContinueShoppingBtn.setOnClickListener(listener);
        }
        if (mSearchNoResultContinueShoppingBtn != null) {
            mSearchNoResultContinueShoppingBtn.setOnClickListener(listener);
        }
    }

    public void setViewComingSoonStyleClickListener(View.OnClickListener listener) {
        if (mViewStylesBtn != null) {
            mViewStylesBtn.setOnClickListener(listener);
        }
    }

    public void setDressFinderCardNoGoodsViewAllDressesClickListener(View.OnClickListener listener) {
        if (mDressFinderCardNoGoodsViewAllDresses != null) {
            mDressFinderCardNoGoodsViewAllDresses.setOnClickListener(listener);
        }
    }

    public void setDressFinderCardNoGoodsRetakeTheQuizClickListener(View.OnClickListener listener) {
        if (mDressFinderCardNoGoodsRetakeTheQuiz != null) {
            mDressFinderCardNoGoodsRetakeTheQuiz.setOnClickListener(listener);
        }
    }

    /**
     * Sets the filter no-result message from a NO_RESULT_ code. For example, 2 gives the coming
     * soon text, 4 keeps the generic search text, 9 also switches the button to its go-back label,
     * and 5 falls to default with the product list text and a log line.
     */
    public void setFilterResultText(int filterResult) {
        if(filterResult ==NO_RESULT_NONE){
            return;
        }
        // Only NO_RESULT_FILTER_CLEARANCE_OR_COMING_SOON and NO_RESULT_STYLE_GALLERY keep this
        // text, because every other case overwrites it.
        int textResId = R.string.status_search_no_result;
        switch (filterResult) {
            case NO_RESULT_INIT_OTHER: {
                textResId = R.string.status_product_list_no_result;
                break;
            }
            case NO_RESULT_INIT_COMING_SOON_BRIDESMAIDS:
            case NO_RESULT_INIT_COMING_SOON_BRIDES: {
                textResId = R.string.status_product_list_no_result_coming_soon;
                break;
            }
            case NO_RESULT_FILTER_CLEARANCE_OR_COMING_SOON: {
                break;
            }
            case NO_RESULT_STYLE_GALLERY:{
                mContinueShoppingBtn.setText(R.string.status_no_result_go_back_btn);
                break;
            }
            default: {
                textResId = R.string.status_product_list_no_result;
                L.v("setFilterResultText no that type");
                break;
            }
        }
        mNoFilterResultText.setText(textResId);
    }

    /**
     * Builds the no-result sentence from the format resource and highlights the searched word, in
     * red in the plain search view and in bold in the coming soon view. A null or empty word
     * leaves both texts unchanged.
     */
    public void setSearchText(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        String before = String.format(getResources().getString(R.string.status_search_no_result_tip_format), word);
        // The span covers the last occurrence of the word. For example, if the formatted text were
        // "No results for lace", start is 15 and end is 19.
        int start = before.lastIndexOf(word);
        int end = start + word.length();
        SpannableString ss = new SpannableString(before);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(CommonUtil.getColor(mContext, R.color.commonRed));
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchNoResultText.setText(ss);

        // A separate SpannableString keeps the bold span out of the red text and the red span out
        // of the bold one.
        SpannableString ssComingSoon = new SpannableString(before);
        // TypefaceSpan with a Typeface argument exists only from API 28, so older versions fall
        // back to a bold StyleSpan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // P以上
            TypefaceSpan spanBold = new TypefaceSpan(FontManager.getDefaultBoldFont(getContext()));
            ssComingSoon.setSpan(spanBold, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // P以下
            StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
            ssComingSoon.setSpan(spanBold, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mSearchNoResultContent.setText(ssComingSoon);
    }

    /**
     * Shifts only the child being shown, replacing its params with match-parent width and height
     * plus the top margin. The params stay with that view, so it keeps the margin when its status
     * returns; other status views do not get it. With no child, nothing happens.
     */
    public void setTopMargin(int topMarginPx) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.topMargin = topMarginPx;
            child.setLayoutParams(layoutParams);
            child.invalidate();
        }
    }

    /**
     * Looks up error_text on each call; the text stays on the error view even while another status
     * is shown.
     */
    public void setErrorText(String errorText) {
        if (mErrorView != null) {
            TextView textView = mErrorView.findViewById(R.id.error_text);
            textView.setText(errorText);
        }
    }

    /**
     * Takes a drawable or color resource id and applies it to the refresh view, whether or not
     * that view is showing.
     */
    public void setRefreshLayoutBackground(int colorId) {
        mRefreshView.setBackgroundResource(colorId);
    }

    /**
     * True only for Loading; ShopLoading, Refresh and the other loading states return false.
     */
    public boolean isLoading() {
        return mStatus == Status.Loading;
    }

    public boolean isNone() {
        return mStatus == Status.None;
    }

    public boolean isError() {
        return mStatus == Status.Error;
    }

    public View getErrorView() {
        return mErrorView;
    }

    /**
     * The whole error view is the tap target.
     */
    public void setOnErrorTappedListener(View.OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }

    public void setOnCartShoppingOrSignInBtnClickListener(View.OnClickListener listener) {
        mCartShoppingBtn.setOnClickListener(listener);
    }

    public void setOnShowroomNoFavoriteListener(View.OnClickListener listener) {
        mShowroomNoFavoriteLayout.setOnClickListener(listener);
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getTAG() {
        return mTag;
    }

    public void setTAG(String tag) {
        mTag = tag;
    }

    /**
     * Switches the visible state. A repeated status returns at once, so calling it again with
     * DressFinderLoading does not restart the note rotation. Otherwise the current child and any
     * note timer are cleared, the mapped view is added and the frame is made visible; None hides
     * the frame instead. mStatus is updated last, even for an unmapped status that only logs.
     */
    public void setStatus(Status status) {
        if (mStatus == status) {
            return;
        }
        // 不管现在是什么状态，都移除子 View，然后增加新状态的 View
        removeAllViews();
        // Every status change stops the note timer before the new view is shown.
        stopCountDown();
        View child = null;
        switch (status) {
            case Loading:
                child = mLoadingView;
                break;
            case ShopLoading:
                child = mShopLoadingView;
                break;
            case NoFilterResult:
                child = mNoFilterResultView;
                break;
            case Error:
                child = mErrorView;
                break;
            case NoSearchResult:
                child = mSearchNoResultView;
                break;
            case NoSearchResultToComingSoon:
                child = mSearchNoResultComingSoonView;
                break;
            case CartNoData:
                child = mCartNoDataView;
                break;
            case Refresh:
                child = mRefreshView;
                break;
            case ShowroomNoFavorite:
                child = mShowroomNoFavoriteView;
                break;
            case ShowroomDetailLoading:
                child = mShowroomDetailLoadingView;
                break;
            case StyleGalleryDetailLoading:
                child = mStyleGalleryDetailLoadingView;
                break;
            case DressFinderLoading:
                child = mDressFinderLoadingView;
                // The three notes are read once and captured by the timer, which compares the text
                // on screen against them.
                String dress_finder_loading_note1 = CommonUtil.getString(R.string.dress_finder_goods_loading_note1);
                String dress_finder_loading_note2 = CommonUtil.getString(R.string.dress_finder_goods_loading_note2);
                String dress_finder_loading_note3 = CommonUtil.getString(R.string.dress_finder_goods_loading_note3);
                // Runs for two minutes with a tick every two seconds, so the note changes up to 60
                // times, cycling 1, 2, 3, 1.
                mCountDownTimer = new CustomCountDownTimer(2 * 60 * 1000, 2 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A text on screen that matches none of the three notes is left as it is.
                        String curNote = mDressFinderLoadingNote.getText().toString();
                        if (TextUtils.equals(curNote, dress_finder_loading_note1)) {
                            mDressFinderLoadingNote.setText(dress_finder_loading_note2);
                        } else if (TextUtils.equals(curNote, dress_finder_loading_note2)) {
                            mDressFinderLoadingNote.setText(dress_finder_loading_note3);
                        } else if (TextUtils.equals(curNote, dress_finder_loading_note3)) {
                            mDressFinderLoadingNote.setText(dress_finder_loading_note1);
                        }
                    }

                    @Override
                    public void onFinish() {
                        mCountDownTimer.stop();
                    }
                };
                // Note 1 is shown at once, so the first tick moves it to note 2.
                mDressFinderLoadingNote.setText(dress_finder_loading_note1);
                // 延迟 2 秒后开始轮播提示文字
                mDelaySubscription = Observable.timer(1 * 2000, TimeUnit.MILLISECONDS)
                        .compose(ApiTransformer.defaultSchedulers())
                        .subscribe(aLong -> {
                            // Starts the timer only if it still exists when the delay fires.
                            if (mCountDownTimer != null) {
                                mCountDownTimer.start();
                            }
                        });
                break;
            case DressFinderCardNoGoods:
                child = mDressFinderCardNoGoodsView;
                break;
            case AppMaintenance:
                child = mAppMaintenanceView;
                break;
            case NoNotificationMessage:
                child = mNoNotificationView;
                break;
            case None:
                // With no child added for None, the visibility call below is skipped and the frame
                // stays hidden.
                setVisibility(GONE);
                break;
            default:
                L.v("status that is unknown");
                break;
        }
        if (child != null) {
            addView(child);
            setVisibility(VISIBLE);
        }
        mStatus = status;
    }

    /**
     * Cancels the pending delay and stops the rotation timer. Both fields are cleared, so
     * onAttachedToWindow finds no timer to restart.
     */
    private void stopCountDown() {
        if (mDelaySubscription != null) {
            mDelaySubscription.unsubscribe();
            mDelaySubscription = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
            mCountDownTimer = null;
        }
    }

    /**
     * On reattach in DressFinderLoading, restarts the rotation timer once no delay is pending.
     * Detach nulls the delay, so a view detached during the two-second wait starts the timer
     * straight away when it returns.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStatus == Status.DressFinderLoading && mCountDownTimer != null && mDelaySubscription == null) {
            mCountDownTimer.start();
        }
    }

    /**
     * Cancels the delay and stops the timer but keeps the timer object, which is what lets
     * onAttachedToWindow start it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDelaySubscription != null) {
            mDelaySubscription.unsubscribe();
            mDelaySubscription = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
    }
}
