/*
 * Shows the showroom screen in one of three states: a sign-in prompt when logged out, a guide
 * banner with a create button when the user has no showroom, or the current showroom's header,
 * optional notice card and two tabbed child lists. The fragment implements ShowroomContract.View
 * and is passed to the ShowroomPresenter built in onInit. The presenter then drives the page
 * choice, header text, popup list data, child tab arguments and notice card through the contract
 * methods, and request results arrive in onSuccess and onFailed. The collapsing app bar's height
 * is scaled from screen width and grows while a notice card is shown. The bottom container is
 * resized on every app-bar offset and refresh movement so it fills the space below the tabs.
 * Message events update tab counts, collapse the bar or reload, and a missing or invalid token
 * resets the screen to the sign-in page.
 */
package com.solreren.az.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solreren.az.R;
import com.solreren.az.adapter.CheckoutFragmentAdapter;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.bean.Token;
import com.solreren.az.bean.rn.ReactEvent;
import com.solreren.az.presenter.ShowroomPresenter;
import com.solreren.az.presenter.contract.ShowroomContract;
import com.solreren.az.third.banner.LocalImageLoader;
import com.solreren.az.ui.ShowroomEditActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.android.widgets.library.countdownview.CustomCountDownTimer;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.TabItemView;
import com.solreren.az.widget.dialog.ShowroomDeleteDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.solreren.az.widget.popupwindow.ShowroomListPopWindow;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Also serves as the SmartRefreshLayout listener: every header, footer and state callback re-runs
 * setScrollViewHeight, and a pull-down refresh reloads the showroom list.
 */
public class ShowroomFragment extends BaseFragment implements ShowroomContract.View, OnMultiPurposeListener {

    private LinearLayout mShowroomNameLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView mShowroomNameArrows;
    private AppBarLayout mAppBarLayout;
    private StatusLayout mShowroomStatusLayout;
    private ShowroomPresenter mPresenter;
    private SmartRefreshLayout mShowroomListSmartRefreshLayout;
    private ShowroomListPopWindow mShowroomNamePopWindow;
    private ShowroomListPopWindow mShowroomTitlePopWindow;
    private FrameLayout mShowroomNoticeContentLayout;
    private FrameLayout mShowroomNoticeBgLayout;
    private TextView mShowroomName;
    private TextView mShowroomWedding;
    private View mShowroomSignLayout;
    private View mShowroomGuideLayout;
    private FrameLayout mShowroomListLayout;
    private View mShowroomTitleLayout;
    private TextView mShowroomTitle;
    private ImageView mShowroomTitleArrows;
    private RelativeLayout mShowroomNoticeLayout;
    private AppCompatTextView mShowroomNoticeText1;
    private AppCompatTextView mShowroomNoticeText2;
    private View mShowroomNoticeGap;
    private ImageView mShowroomNoticeClose;
    private FrameLayout mBottomLayout;
    private FrameLayout mShowroomListContentLayout;
    private FrameLayout mShowroomTabBgLayout;
    private TabLayout mTabLayout;
    private TabItemView itemView0;
    private TabItemView itemView1;
    private ViewPager mViewPager;
    private TextView mShowroomNameAvatar;
    private CheckoutFragmentAdapter mAdapter;
    /**
     * Index 0 holds the favorite list and index 1 the friend list, matching tab order; filled by
     * initViewPager.
     */
    private BaseFragment[] mFragments;
    /**
     * Absolute app-bar scroll offset in pixels from the last offset callback; initAppBarLayout
     * subtracts it when resizing the bottom container.
     */
    private int mAppBarVerticalOffset;
    /**
     * False once the bar is within 100 px of full collapse; initAppBarLayout re-applies it without
     * animation after each height change.
     */
    private boolean mExpanded = true;
    /**
     * Design height in dp, on a 375-wide design, currently applied to the app bar. The next
     * initAppBarLayout call sizes the bottom container from the difference between this and its
     * new value.
     */
    private int mInitAppBarLayoutHeight = 269; // dp
    private Banner mShowroomGuideBanner;
    private Toolbar mToolBar;
    private ImageView mEditProfile;
    private View mStatusBarView;
    private CustomCountDownTimer mShowroomNoticeTimer;
    /**
     * Remaining countdown in milliseconds; overwritten on each timer tick.
     */
    private long mShowroomNoticeTime = 0;
    private List<Integer> guideImageList = new ArrayList<>();
    /**
     * Showroom id handed over through KVUtils under "showroom_id". It is read and the stored value
     * cleared in the same step, so the hand-over applies to one list load only.
     */
    private String mInitShowroomId;

    public ShowroomFragment() {
    }

    /**
     * A null bundle leaves the fragment's arguments unset.
     */
    public static ShowroomFragment getFragment(Bundle bundle) {
        ShowroomFragment fragment = new ShowroomFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showroom;
    }

    /**
     * onInit reads views bound here (status layout, view pager, tab layout, app bar), so this must
     * run before it.
     */
    @Override
    public void initView() {
        mShowroomSignLayout = $(R.id.ll_showroom_sign);
        setClickListener(R.id.tv_showroom_sign_in);
        setClickListener(R.id.tv_showroom_sign_up);

        mStatusBarView = $(R.id.status_bar_view);
        // From API 19 a spacer as tall as the status bar is shown so the content clears it; older
        // versions hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mStatusBarView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.Device.statusBarHeightInt);
            mStatusBarView.setLayoutParams(layoutParams);
        } else {
            mStatusBarView.setVisibility(View.GONE);
        }

        mShowroomStatusLayout = $(R.id.layout_showroom_status);
        // Tapping the error state shows loading and retries the list request; the presenter must
        // already exist, which onInit ensures.
        mShowroomStatusLayout.setOnErrorTappedListener(v -> {
            mShowroomStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getShowroomList();
        });

        mShowroomGuideLayout = $(R.id.ll_showroom_guide);
        mShowroomGuideBanner = $(R.id.banner_showroom_guide);
        setClickListener(R.id.tv_showroom_guide_create_showroom);
        initBanner();

        mShowroomListLayout = $(R.id.fl_showroom_list);
        mShowroomListSmartRefreshLayout = $(R.id.srl_showroom_list_refresh);
        // Only pull-down refresh is used. Content is disabled while refreshing so it cannot be
        // tapped mid-reload.
        mShowroomListSmartRefreshLayout.setEnableLoadMore(false);
        mShowroomListSmartRefreshLayout.setEnableFooterTranslationContent(false);
        mShowroomListSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mShowroomListSmartRefreshLayout.setOnMultiPurposeListener(this);

        mEditProfile = $(R.id.iv_showroom_edit);
        // throttleFirst keeps the first tap in each one-second window, so a double tap opens the
        // editor once.
        RxView.clicks(mEditProfile)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> toShowroomEdit());
        initEditProfileLayout();

        mShowroomNameLayout = $(R.id.layout_showroom_list_name);
        mShowroomNameLayout.setOnClickListener(this);
        mShowroomName = $(R.id.tv_showroom_list_name);
        mShowroomNameAvatar = $(R.id.tv_showroom_list_avatar);
        mShowroomNameArrows = $(R.id.iv_showroom_list_arrows);
        mShowroomWedding = $(R.id.tv_showroom_list_wedding);

        mToolBar = $(R.id.toolbar_showroom_list);
        mShowroomTitleLayout = $(R.id.layout_showroom_list_title);
        mShowroomTitleLayout.setOnClickListener(this);
        mShowroomTitle = $(R.id.tv_showroom_list_title);
        mShowroomTitleArrows = $(R.id.iv_showroom_list_title_arrows);

        mShowroomNoticeContentLayout = $(R.id.fl_showroom_notice_content);
        mShowroomNoticeBgLayout = $(R.id.fl_showroom_notice_bg);
        mShowroomNoticeLayout = $(R.id.showroom_notice_layout);
        mShowroomNoticeText1 = $(R.id.showroom_notice_text1);
        mShowroomNoticeText2 = $(R.id.showroom_notice_text2);
        mShowroomNoticeGap = $(R.id.showroom_notice_gap);
        mShowroomNoticeClose = $(R.id.showroom_notice_close);

        mBottomLayout = $(R.id.showroom_bottom_layout);
        mShowroomListContentLayout = $(R.id.fl_showroom_list_bg);
        mShowroomTabBgLayout = $(R.id.fl_showroom_tablayout_bg);
        mTabLayout = $(R.id.tablayout_showroom_list);
        mViewPager = $(R.id.viewpager_showroom_list);

        mCollapsingToolbarLayout = $(R.id.collapsing_toolbar_showroom_list);
        mAppBarLayout = $(R.id.appbar_showroom_list);
        // 269 dp is the bar's design height with no notice card.
        initAppBarLayout(269);
        // Offset 0 is fully expanded. Within 100 px of the total scroll range counts as collapsed,
        // which shows the toolbar and a dark status-bar scrim. With a range of 600, offsets from
        // -500 to -600 count as collapsed and anything between 0 and -500 stays expanded.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int color;
            if (verticalOffset == 0) {
                color = R.color.translucence;
                mToolBar.setVisibility(View.GONE);
                mExpanded = true;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - 100) {
                color = R.color.colorPrimaryDark;
                mExpanded = false;
                mToolBar.setVisibility(View.VISIBLE);
            } else {
                color = R.color.translucence;
                mExpanded = true;
                mToolBar.setVisibility(View.GONE);
            }
            mCollapsingToolbarLayout.setStatusBarScrimColor(CommonUtil.getColor(color));
            // Stored before setScrollViewHeight so a later initAppBarLayout call can subtract the
            // current scroll.
            mAppBarVerticalOffset = Math.abs(verticalOffset);
            setScrollViewHeight();
        });

        // Starts on the sign-in page with no status overlay; onInit switches to loading only when
        // a token exists.
        setShowroomListPage(0);
        mShowroomStatusLayout.setStatus(StatusLayout.Status.None);
    }

    /**
     * Sizes the bottom container to run from the tab layout's current screen top to the list
     * layout's bottom, less 50 dp. With bottom 1800, tab top 900 and 50 dp = 150 px, the height is
     * 750 px. Below API 19 the status-bar height is added back.
     */
    private void setScrollViewHeight() {
        int[] location = new int[2];
        mTabLayout.getLocationOnScreen(location);
        int height = mShowroomListLayout.getBottom() - location[1] - CommonUtil.dp2px(50);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT < 19) {
            height += Constant.Device.statusBarHeightInt;
        }
        layoutParams.height = height;
        mBottomLayout.setLayoutParams(layoutParams);
    }

    private void initBanner() {
        // Keeps a 75:98 width-to-height ratio plus 60 dp: a 1080 px screen gives 1080 × 98 / 75 =
        // 1411 px, plus the 60 dp.
        int height = Constant.Device.sWidth * 98 / 75 + dimen(R.dimen.dp_60);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mShowroomGuideBanner.setLayoutParams(layoutParams);

        guideImageList.add(R.drawable.showroom_guide1);
        guideImageList.add(R.drawable.showroom_guide2);
        guideImageList.add(R.drawable.showroom_guide3);
        mShowroomGuideBanner.stopAutoPlay();
        mShowroomGuideBanner.setImages(guideImageList)
                .setImageLoader(new LocalImageLoader(false))
                .setBannerStyle(6)
                //设置指示器样式（小白点）
                .setIndicatorRes(R.drawable.product_detail_white_radius, R.drawable.product_detail_gray_radius)
                //设置指示器间距
                .setIndicatorMargin(dimen(R.dimen.dp_4))
                .setDelayTime(3000)
                .start();
    }

    /**
     * Drops the edit icon 30 dp from the top on API 19+, where the status-bar spacer is shown, and
     * 10 dp otherwise.
     */
    private void initEditProfileLayout() {
        int top = 10;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            top = 30;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditProfile.getLayoutParams();
        layoutParams.topMargin = CommonUtil.dp2px(top);
        mEditProfile.setLayoutParams(layoutParams);
    }

    /**
     * Sets the bar to screen width × dp / 375. The bottom container changes by the scaled
     * difference from the previous design height, plus 1 px, minus the current scroll offset. At
     * width 1080, going from 402 to 269 dp adds 133 × 1080 / 375 = 383 px, plus 1 px.
     */
    private void initAppBarLayout(int dp) {
        int height = Constant.Device.sWidth * dp / 375;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        layoutParams.height = height;
        mAppBarLayout.setLayoutParams(layoutParams);
        // Keeps the bar's expanded or collapsed state, without animation, across the resize.
        mAppBarLayout.setExpanded(mExpanded, false);

        CoordinatorLayout.LayoutParams layoutParams2 = (CoordinatorLayout.LayoutParams) mBottomLayout.getLayoutParams();
        layoutParams2.height = layoutParams2.height + (mInitAppBarLayoutHeight - dp) * Constant.Device.sWidth / 375 + 1 - mAppBarVerticalOffset;
        if (Build.VERSION.SDK_INT < 19) {
            layoutParams2.height += CommonUtil.getStatusBarHeight(mActivity);
        }
        mBottomLayout.setLayoutParams(layoutParams2);
        // Stored last because the next call measures its delta from this value.
        mInitAppBarLayoutHeight = dp;
    }

    /**
     * Consumes the handed-over showroom id and passes it to the presenter before the first list
     * load. Both popups and the child tabs are built before any request. Without a token no
     * request is made and the sign-in page set in initView stays.
     */
    @Override
    public void onInit(Bundle initBundle) {
        mInitShowroomId = KVUtils.getString("showroom_id");
        KVUtils.putString("showroom_id", null);
        initViewPager();
        initTabLayout();
        // Two popups share one list: this one drops below the header name when expanded, and the
        // title popup drops below the toolbar when collapsed. Dismissing either hides the dim
        // overlays and turns its arrow back.
        mShowroomNamePopWindow = new ShowroomListPopWindow(mActivity);
        mShowroomNamePopWindow.setOnDismissListener(() -> {
            setTransparencyBackground(View.INVISIBLE);
            CommonUtil.arrowAnimation(mShowroomNameArrows, false);
        });
        mShowroomNamePopWindow.setOnItemClickListener(bean -> showroomListItemClick(bean, mShowroomNamePopWindow));
        // Long-press offers delete only for items whose can_del flag is set.
        mShowroomNamePopWindow.setOnItemLongClickListener(bean -> {
            if (bean.isCan_del()) {
                showLongClickDialog(bean.getShowroom_id(), mShowroomNamePopWindow);
            }
        });

        mShowroomTitlePopWindow = new ShowroomListPopWindow(mActivity);
        mShowroomTitlePopWindow.setOnDismissListener(() -> {
            setTransparencyBackground(View.INVISIBLE);
            CommonUtil.arrowAnimation(mShowroomTitleArrows, false);
        });
        mShowroomTitlePopWindow.setOnItemClickListener(bean -> showroomListItemClick(bean, mShowroomTitlePopWindow));
        mShowroomTitlePopWindow.setOnItemLongClickListener(bean -> {
            if (bean.isCan_del()) {
                showLongClickDialog(bean.getShowroom_id(), mShowroomTitlePopWindow);
            }
        });
        mPresenter = new ShowroomPresenter(this);
        mPresenter.setShowroomId(mInitShowroomId);
        if (Token.hasToken()) {
            mShowroomStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getShowroomList();
        }
    }

    /**
     * Each choice closes the popup first. A non-empty id triggers a request only if it differs
     * from the first entry in the presenter's list, which this code treats as the current
     * showroom, so picking the current one just closes the popup. The list is assumed non-empty.
     */
    private void showroomListItemClick(ShowroomListBean bean, ShowroomListPopWindow window) {
        window.dismiss();
        // id 为空的选项，创建新的showroom
        if (TextUtils.isEmpty(bean.getShowroom_id())) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_createShowroom_click2", ""));
            showProgress();
            mPresenter.createShowroom();
        } else if (!TextUtils.equals(bean.getShowroom_id(), mPresenter.getShowroomListBean().get(0).getShowroom_id())) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_showroomList_click", ""));
            showProgress();
            mPresenter.getShowroomInfo(bean.getShowroom_id());
        }
    }

    /**
     * Delete takes two steps: a one-item menu, then a confirmation dialog. The popup is closed
     * only when the current (first) showroom is being deleted; deleting another one leaves the
     * popup open.
     */
    private void showLongClickDialog(String showroomId, ShowroomListPopWindow window) {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_deleteShowroom_click", ""));
        CharSequence[] items = {string(R.string.cart_custom_dialog_delete)};
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setItems(items, (dialog, which) -> new ShowroomDeleteDialog(mActivity, isClick -> {
                    if (isClick) {
                        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_deleteShowroom_yes_click", ""));
                        if (TextUtils.equals(showroomId, mPresenter.getShowroomListBean().get(0).getShowroom_id())) {
                            window.dismiss();
                        }
                        showProgress();
                        mPresenter.deleteShowroom(showroomId);
                    }
                }).show()).create();
        alertDialog.show();
    }

    /**
     * Reuses child fragments the child FragmentManager already holds, as after a restore, and
     * creates only the missing ones. This keeps each slot to one instance.
     */
    private void initViewPager() {
        mFragments = new BaseFragment[2];
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (CheckNull.notNull(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ShowroomFavoriteFragment) {
                    mFragments[0] = (BaseFragment) fragment;
                }
                if (fragment instanceof ShowroomFriendFragment) {
                    mFragments[1] = (BaseFragment) fragment;
                }
            }
        }

        if (mFragments[0] == null) {
            mFragments[0] = ShowroomFavoriteFragment.getFragment(null);
        }
        if (mFragments[1] == null) {
            mFragments[1] = ShowroomFriendFragment.getFragment(null);
        }

        mAdapter = new CheckoutFragmentAdapter(getChildFragmentManager());
        mAdapter.updateData(mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Marks the selected custom tab view, logs a per-tab analytics event and re-attaches
            // both custom views.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_favoriteTab_click", ""));
                    itemView0.setSelected(true);
                    itemView1.setSelected(false);
                } else {
                    DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_friendTab_click", ""));
                    itemView0.setSelected(false);
                    itemView1.setSelected(true);
                }
                mTabLayout.getTabAt(0).setCustomView(itemView0);
                mTabLayout.getTabAt(1).setCustomView(itemView1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * setupWithViewPager repopulates tabs from the adapter, so the custom views are attached after
     * it by setTabLayoutItem0 and 1. The indicator margins are posted so they run after the tab
     * strip exists.
     */
    private void initTabLayout() {
        mTabLayout.addTab(mTabLayout.newTab(), true);
        mTabLayout.addTab(mTabLayout.newTab());

        itemView0 = new TabItemView(mActivity);
        itemView1 = new TabItemView(mActivity);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.post(() -> setIndicator(mTabLayout, 30, 30));
        setTabLayoutItem0(0);
        setTabLayoutItem1(0);
    }

    /**
     * Shows itemNum on the favorite tab; called with 0 at start and with counts from message
     * events.
     */
    private void setTabLayoutItem0(int itemNum) {
        itemView0.setData(itemNum, false);
        mTabLayout.getTabAt(0).setCustomView(itemView0);
    }

    private void setTabLayoutItem1(int itemNum) {
        itemView1.setData(itemNum, true);
        mTabLayout.getTabAt(1).setCustomView(itemView1);
    }

    /**
     * 0 is sign-in, 1 is the guide for a user without a showroom, and 2 is the showroom list;
     * other values change nothing. Page 0 leaves the status layout alone, so a loading state set
     * by the caller stays visible.
     */
    @Override
    public void setShowroomListPage(int position) {
        if (position == 0) {
            mShowroomSignLayout.setVisibility(View.VISIBLE);
            mShowroomGuideLayout.setVisibility(View.INVISIBLE);
            mShowroomListLayout.setVisibility(View.INVISIBLE);
        } else if (1 == position) {
            mShowroomSignLayout.setVisibility(View.INVISIBLE);
            mShowroomGuideLayout.setVisibility(View.VISIBLE);
            mShowroomListLayout.setVisibility(View.INVISIBLE);
            mShowroomStatusLayout.setStatus(StatusLayout.Status.None);
        } else if (2 == position) {
            mShowroomSignLayout.setVisibility(View.INVISIBLE);
            mShowroomGuideLayout.setVisibility(View.INVISIBLE);
            mShowroomListLayout.setVisibility(View.VISIBLE);
            mShowroomStatusLayout.setStatus(StatusLayout.Status.None);
        }
    }

    /**
     * Each child tab gets its own new Bundle carrying the showroom id under "data" and this
     * fragment's tag under "tag".
     */
    @Override
    public void loadFavoriteAndFriend(String showroomId) {
        for (BaseFragment fragment : mFragments) {
            Bundle bundle = new Bundle();
            bundle.putString("data", showroomId);
            bundle.putString("tag", getTAG());
            fragment.setBundle(bundle);
        }
    }

    /**
     * The avatar letter is the name's first character upper-cased, so the name must be non-empty.
     * The edit icon shows only for showrooms whose can_del flag is set.
     */
    @Override
    public void setTitleAndShowroomName(ShowroomListBean bean) {
        mShowroomNameAvatar.setText(String.valueOf(bean.getShowroom_name().charAt(0)).toUpperCase());
        mShowroomNameAvatar.setBackground(CommonUtil.getDrawable(R.drawable.shape_account_avatar_bg));
        mShowroomName.setText(bean.getShowroom_name());
        // 非空就显示信息
        if (!TextUtils.isEmpty(bean.getWedding_date())) {
            mShowroomWedding.setVisibility(View.VISIBLE);
            String weddingDate = String.format(string(R.string.showroom_event_date_format), bean.getWedding_date());
            mShowroomWedding.setText(weddingDate);
        } else {
            mShowroomWedding.setVisibility(View.INVISIBLE);
        }
        mShowroomTitle.setText(bean.getShowroom_name());
        mEditProfile.setVisibility(bean.isCan_del() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Both popups receive the same list object.
     */
    @Override
    public void setShowroomListData(List<ShowroomListBean> bean) {
        mShowroomNamePopWindow.setData(bean);
        mShowroomTitlePopWindow.setData(bean);
    }

    /**
     * msg is a JSON body; only its "msg" field is passed on.
     */
    @Override
    public void toast(int requestType, String msg) {
        onRequestFailed(requestType, CommonUtil.getStringValueFromJson("msg", msg));
    }

    /**
     * Either argument may be null to leave that part alone. A null showProgress keeps the progress
     * dialog as it is, and a null status keeps the status layout.
     */
    @Override
    public void setLoadingStatus(StatusLayout.Status status, Boolean showProgress) {
        if (showProgress != null) {
            if (showProgress) {
                showProgress();
            } else {
                dismissProgress();
            }
        }
        if (status != null) {
            mShowroomStatusLayout.setStatus(status);
        }
    }

    /**
     * Codes 61302, 61204 and 63201 show a dialog whose OK reloads; any other code goes to
     * onRequestFailed. For 61302 the reload follows the visible page: from the guide it goes
     * through sign-in and loading, and from the list it runs a pull-to-refresh.
     */
    @Override
    public void handleGlobalCode(int requestType, int code, String msg) {
        if (61302 == code) {
            new ToastDialog(mActivity, msg, string(R.string.common_ok), () -> {
                if (mShowroomGuideLayout.getVisibility() == View.VISIBLE) {
                    setShowroomListPage(0);
                    mShowroomStatusLayout.setStatus(StatusLayout.Status.Loading);
                    mPresenter.getShowroomList();
                } else if (mShowroomListLayout.getVisibility() == View.VISIBLE) {
                    mShowroomListSmartRefreshLayout.autoRefresh();
                }
            }).show();
        } else if (61204 == code || 63201 == code) {
            new ToastDialog(mActivity, msg, string(R.string.common_ok), () -> mShowroomListSmartRefreshLayout.autoRefresh()).show();
        } else {
            onRequestFailed(requestType, msg);
        }
    }

    /**
     * Each notice type pairs a card of width × h / 375 with a bar exactly h dp taller than 269.
     * Type 0 uses a 402 dp bar and a 133 card, type 1 uses 439 and 170, and type 2 uses 384 and
     * 115. Any other type hides the card and restores 269. Types 0 and 2 can be closed per
     * showroom; type 1 has no close button and runs a countdown.
     */
    @Override
    public void handleShowroomNotice(int type, String start, String end) {
        if (type == 0) {
            // The key is formatted with the showroom id, so closing applies per showroom. An unset
            // key reads as true, which means the card is shown.
            String key = String.format(string(R.string.showroom_order_status0), mPresenter.getShowroomId());
            if (KVUtils.getBooleanDefaultTrue(key)) {
                initAppBarLayout(402);
                int height = Constant.Device.sWidth * 133 / 375;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                mShowroomNoticeContentLayout.setLayoutParams(layoutParams);
                mShowroomNoticeLayout.setBackgroundResource(R.drawable.showroom_notice_bg1);
                mShowroomNoticeContentLayout.setVisibility(View.VISIBLE);
                mShowroomNoticeText1.setVisibility(View.GONE);
                mShowroomNoticeGap.setVisibility(View.GONE);
                mShowroomNoticeClose.setVisibility(View.VISIBLE);

                mShowroomNoticeText2.setLines(5);
                String str = string(R.string.showroom_notice_text1);
                String str_uploading_link = string(R.string.showroom_notice_tetx1_party1);
                // The bold phrase must occur in the full text, since an index of -1 would make
                // setSpan throw; the span covers its first occurrence.
                int index_uploading = str.indexOf(str_uploading_link);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), index_uploading, index_uploading + str_uploading_link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String str_help_link = string(R.string.showroom_notice_tetx1_party2);
                int index_help = str.indexOf(str_help_link);
                // Drawn in the title color with an underline; a tap opens a help article through
                // ActivityUtil.toWebActivity.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(CommonUtil.getColor(R.color.titleTextColor));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        ActivityUtil.toWebActivity(mActivity, "https://support.example/hc/en-us/articles/same-color-dresses");
                    }
                };
                spannableString.setSpan(clickableSpan, index_help, index_help + str_help_link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mShowroomNoticeText2.setText(spannableString);
                // LinkMovementMethod is what delivers taps to the ClickableSpan.
                mShowroomNoticeText2.setMovementMethod(LinkMovementMethod.getInstance());

                // Closing hides the card, restores the 269 dp bar and saves the per-showroom flag
                // as false, then appends the id to the stored "showroomId" list.
                mShowroomNoticeClose.setOnClickListener(v -> {
                    mShowroomNoticeContentLayout.setVisibility(View.GONE);
                    initAppBarLayout(269);
                    KVUtils.putBoolean(key, false);
                    List<String> showroomId = KVUtils.getList("showroomId", String.class);
                    showroomId.add(mPresenter.getShowroomId());
                    KVUtils.putList("showroomId", showroomId);
                });
            } else {
                mShowroomNoticeContentLayout.setVisibility(View.GONE);
                initAppBarLayout(269);
            }
        } else if (type == 1) {
            initAppBarLayout(439);
            int height = Constant.Device.sWidth * 170 / 375;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mShowroomNoticeContentLayout.setLayoutParams(layoutParams);
            mShowroomNoticeLayout.setBackgroundResource(R.drawable.showroom_notice_bg3);
            mShowroomNoticeContentLayout.setVisibility(View.VISIBLE);
            mShowroomNoticeText1.setVisibility(View.VISIBLE);
            mShowroomNoticeGap.setVisibility(View.VISIBLE);
            mShowroomNoticeClose.setVisibility(View.GONE);

            mShowroomNoticeText2.setLines(4);
            // The countdown starts only when both times are non-empty.
            if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                startShowroomNoticeCountDown(start, end);
            }

            String str = string(R.string.showroom_notice_text4);
            String str_help_link = string(R.string.showroom_notice_tetx2_party1);
            int index_help = str.indexOf(str_help_link);
            SpannableString spannableString = new SpannableString(str);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(CommonUtil.getColor(R.color.titleTextColor));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    ActivityUtil.toWebActivity(mActivity, "https://support.example/hc/en-us/articles/same-color-dresses");
                }
            };
            spannableString.setSpan(clickableSpan, index_help, index_help + str_help_link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mShowroomNoticeText2.setText(spannableString);
            mShowroomNoticeText2.setMovementMethod(LinkMovementMethod.getInstance());
            // Posted so the line count reflects a finished layout. If the text takes three lines,
            // the whole text is re-set at 13 sp.
            mShowroomNoticeText2.post(() -> {
                if (mShowroomNoticeText2.getLineCount() == 3) {
                    spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.sp2px(13)), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mShowroomNoticeText2.setText(spannableString);
                }
            });
        } else if (type == 2) {
            String key = String.format(string(R.string.showroom_order_status2), mPresenter.getShowroomId());
            if (KVUtils.getBooleanDefaultTrue(key)) {
                initAppBarLayout(384);
                int height = Constant.Device.sWidth * 115 / 375;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                mShowroomNoticeContentLayout.setLayoutParams(layoutParams);
                mShowroomNoticeLayout.setBackgroundResource(R.drawable.showroom_notice_bg2);
                mShowroomNoticeContentLayout.setVisibility(View.VISIBLE);
                mShowroomNoticeText1.setVisibility(View.GONE);
                mShowroomNoticeGap.setVisibility(View.GONE);
                mShowroomNoticeClose.setVisibility(View.VISIBLE);

                mShowroomNoticeText2.setLines(4);
                String str = string(R.string.showroom_notice_text2);
                String str_help_link = string(R.string.showroom_notice_tetx2_party1);
                int index_help = str.indexOf(str_help_link);
                SpannableString spannableString = new SpannableString(str);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(CommonUtil.getColor(R.color.titleTextColor));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        ActivityUtil.toWebActivity(mActivity, "https://support.example/hc/en-us/articles/same-color-dresses");
                    }
                };
                spannableString.setSpan(clickableSpan, index_help, index_help + str_help_link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String str_email_link = string(R.string.showroom_notice_tetx2_party2);
                int index_email = str.indexOf(str_email_link);
                // A second link in the same text opens the help center home page.
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(CommonUtil.getColor(R.color.titleTextColor));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        ActivityUtil.toWebActivity(mActivity, "https://support.example/hc/en-us");
                    }
                };
                spannableString.setSpan(clickableSpan, index_email, index_email + str_email_link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mShowroomNoticeText2.setText(spannableString);
                mShowroomNoticeText2.setMovementMethod(LinkMovementMethod.getInstance());

                mShowroomNoticeClose.setOnClickListener(v -> {
                    mShowroomNoticeContentLayout.setVisibility(View.GONE);
                    initAppBarLayout(269);
                    KVUtils.putBoolean(key, false);
                    List<String> showroomId = KVUtils.getList("showroomId", String.class);
                    showroomId.add(mPresenter.getShowroomId());
                    KVUtils.putList("showroomId", showroomId);
                });
            } else {
                mShowroomNoticeContentLayout.setVisibility(View.GONE);
                initAppBarLayout(269);
            }
        } else {
            mShowroomNoticeContentLayout.setVisibility(View.GONE);
            initAppBarLayout(269);
        }
    }

    /**
     * Any running timer is stopped before a new one replaces it. Both times parse as "yyyy-MM-dd
     * HH:mm:ss" in the device time zone, and the span is start minus end. An unparsable value
     * yields 0, which ends the countdown at once.
     */
    private synchronized void startShowroomNoticeCountDown(String start, String end) {
        if (mShowroomNoticeTimer != null) {
            mShowroomNoticeTimer.stop();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            long start_time = format.parse(start).getTime();
            long end_time = format.parse(end).getTime();
            mShowroomNoticeTime = start_time - end_time;
        } catch (ParseException e) {
            e.printStackTrace();
            mShowroomNoticeTime = 0;
        }

        // A positive span is shown immediately and then ticks every second. The timer starts after
        // a one-second delay on ApiTransformer's schedulers, and only if onDestroyView has not
        // nulled it by then.
        if (mShowroomNoticeTime > 0) {
            updateShowroomNoticeCountDown(mShowroomNoticeTime);
            mShowroomNoticeTimer = new CustomCountDownTimer(mShowroomNoticeTime + 15, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mShowroomNoticeTime = millisUntilFinished;
                    updateShowroomNoticeCountDown(mShowroomNoticeTime);
                }

                @Override
                public void onFinish() {
                    stopShowroomNoticeCountDown();
                }
            };
            Observable.timer(1000L, TimeUnit.MILLISECONDS).compose(ApiTransformer.defaultSchedulers()).subscribe(aLong -> {
                if (mShowroomNoticeTimer != null) {
                    mShowroomNoticeTimer.start();
                }
            });
        } else {
            stopShowroomNoticeCountDown();
        }
    }

    /**
     * Formats the span as HH:mm:ss in GMT so no zone offset is added: 3,725,000 ms shows 01:02:05.
     * Only hour-of-day is printed, so spans of 24 hours or more wrap.
     */
    private void updateShowroomNoticeCountDown(long mEndTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String time = format.format(mEndTime);
        String str = string(R.string.showroom_notice_text3) + time;
        int index = str.indexOf(time);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShowroomNoticeText1.setText(spannableString);
    }

    /**
     * Ending the countdown always switches the notice to type 2.
     */
    private void stopShowroomNoticeCountDown() {
        if (mShowroomNoticeTimer != null) {
            mShowroomNoticeTimer.stop();
        }
        handleShowroomNotice(2, null, null);
    }

    /**
     * Stops and clears the timer before the views it updates go away; the delayed start checks for
     * null as well.
     */
    @Override
    public void onDestroyView() {
        if (mShowroomNoticeTimer != null) {
            mShowroomNoticeTimer.stop();
            mShowroomNoticeTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * A null bean or an empty id does nothing. Otherwise the edit screen opens in create mode
     * (type 1), and the list reloads behind it with the new showroom current.
     */
    private void onCreateShowroomSuccess(ShowroomListBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getShowroom_id())) {
            Intent intent = new Intent(mActivity, ShowroomEditActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("id", bean.getShowroom_id());
            startActivityForResult(intent, 1010);
            mActivity.overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
            mPresenter.setShowroomId(bean.getShowroom_id());
            mPresenter.getShowroomList();
        }
    }

    /**
     * Progress is dismissed for every type. A list reload ends a running pull-to-refresh, and a
     * create success goes to onCreateShowroomSuccess.
     */
    @Override
    public void onSuccess(ApiType type, Object object) {
        dismissProgress();
        switch (type) {
            case GetShowroomList:
                if (mShowroomListSmartRefreshLayout.getState() == RefreshState.Refreshing) {
                    mShowroomListSmartRefreshLayout.finishRefresh();
                }
                break;
            case CreateShowroom:
                onCreateShowroomSuccess((ShowroomListBean) object);
                break;
        }
    }

    /**
     * A failed list load also ends the refresh and shows the error state, whose tap retries. Other
     * types only dismiss progress.
     */
    @Override
    public void onFailed(ApiType type, int sc, int code, String msg) {
        dismissProgress();
        switch (type) {
            case GetShowroomList:
                if (mShowroomListSmartRefreshLayout.getState() == RefreshState.Refreshing) {
                    mShowroomListSmartRefreshLayout.finishRefresh();
                }
                mShowroomStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }

    /**
     * Opens the editor in edit mode (type 2) for the current showroom under request 1010;
     * onActivityResult handles the result.
     */
    private void toShowroomEdit() {
        Intent intent = new Intent(mActivity, ShowroomEditActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", mPresenter.getShowroomId());
        startActivityForResult(intent, 1010);
        mActivity.overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
    }

    private void toSignInPage(boolean isSignIn) {
        ActivityUtil.toSignActivity(getActivity(), isSignIn);
    }

    /**
     * Each popup drops 10 dp below its anchor, rotates its arrow and shows the dim overlays until
     * dismissed. The create button logs its own analytics event before creating.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.layout_showroom_list_name:
                mShowroomNamePopWindow.showAsDropDown(mShowroomNameLayout, 0, CommonUtil.dp2px(10));
                CommonUtil.arrowAnimation(mShowroomNameArrows, true);
                setTransparencyBackground(View.VISIBLE);
                break;
            case R.id.layout_showroom_list_title:
                mShowroomTitlePopWindow.showAsDropDown(mShowroomTitleLayout, 0, CommonUtil.dp2px(10));
                CommonUtil.arrowAnimation(mShowroomTitleArrows, true);
                setTransparencyBackground(View.VISIBLE);
                break;
            case R.id.tv_showroom_guide_create_showroom:
                showProgress();
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_createShowroom_click1", ""));
                mPresenter.createShowroom();
                break;
            case R.id.tv_showroom_sign_in:
                toSignInPage(true);
                break;
            case R.id.tv_showroom_sign_up:
                toSignInPage(false);
                break;
        }
    }

    /**
     * The null checks allow a call before onInit has built the popups.
     */
    public void closePopupWindow() {
        if (mShowroomNamePopWindow != null) {
            mShowroomNamePopWindow.dismiss();
        }
        if (mShowroomTitlePopWindow != null) {
            mShowroomTitlePopWindow.dismiss();
        }
    }

    /**
     * Takes a View visibility constant and applies it to the three overlay layers shown behind an
     * open popup.
     */
    private void setTransparencyBackground(int visible) {
        mShowroomListContentLayout.setVisibility(visible);
        mShowroomNoticeBgLayout.setVisibility(visible);
        mShowroomTabBgLayout.setVisibility(visible);
    }

    /**
     * On OK from request 1010 the edited showroom arrives under "data". Its name gets an
     * upper-case first letter, so "garden" becomes "Garden". The name, converted wedding date and
     * role are then copied into the first list entry, and the header and popups redraw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            ShowroomListBean info = (ShowroomListBean) data.getSerializableExtra("data");
            List<ShowroomListBean> bean = mPresenter.getShowroomListBean();
            if (bean != null && bean.size() > 0) {
                String name = info.getShowroom_name();
                info.setShowroom_name(name.substring(0, 1).toUpperCase() + name.substring(1));
                bean.get(0).setShowroom_name(info.getShowroom_name());
                bean.get(0).setWedding_date(CommonUtil.convertDateFormat(info.getWedding_date()));
                bean.get(0).setRole(info.getRole());
                setTitleAndShowroomName(bean.get(0));
                setShowroomListData(bean);
            }
        }
    }

    /**
     * Favorite and friend counts arrive as decimal strings. showroomListRefresh carries "true" for
     * a pull-to-refresh, while any other value gives a full reload. An access-token change always
     * does a full reload.
     */
    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        super.onReceiveMessageEvent(event);
        switch (event.getEventType()) {
            case showroomFavoriteNum:
                setTabLayoutItem0(Integer.parseInt(event.getData()));
                break;
            case showroomFriendNum:
                setTabLayoutItem1(Integer.parseInt(event.getData()));
                break;
            case ShowroomAppbarCollapse:
                mAppBarLayout.setExpanded(false);
                mExpanded = false;
                break;
            case showroomListRefresh:
                refreshShowroom(event.getData());
                break;
            case reactEvent:
                if ("AccessTokenChangeEvent".equals(((ReactEvent) event.getObj()).getKey())) {
                    refreshShowroom("false");
                }
                break;
        }
    }

    /**
     * Without a token the screen resets. With a showroom already chosen, a progress dialog covers
     * the reload; with none, the sign-in page shows under the loading state. As in onInit, any
     * handed-over id is read and cleared before the list request. Boolean.parseBoolean is true
     * only for "true" ignoring case, and null gives false.
     */
    private void refreshShowroom(String refreshList) {
        if (Token.hasToken()) {
            if (Boolean.parseBoolean(refreshList)) {
                mShowroomListSmartRefreshLayout.autoRefresh();
            } else {
                if (!TextUtils.isEmpty(mPresenter.getShowroomId())) {
                    showProgress();
                } else {
                    setShowroomListPage(0);
                    mShowroomStatusLayout.setStatus(StatusLayout.Status.Loading);
                }
                mInitShowroomId = KVUtils.getString("showroom_id");
                KVUtils.putString("showroom_id", null);
                mPresenter.setShowroomId(mInitShowroomId);
                mPresenter.getShowroomList();
            }
        } else {
            resetShowroomFragment();
        }
    }

    @Override
    protected void onTokenInvalid() {
        resetShowroomFragment();
    }

    /**
     * Returns to the sign-in page with an expanded bar. The presenter's id is cleared, and its
     * list is emptied in place, so anything holding that list sees it empty. The presenter must
     * exist, which means onInit has run.
     */
    private void resetShowroomFragment() {
        mAppBarLayout.setExpanded(true);
        setShowroomListPage(0);
        mShowroomStatusLayout.setStatus(StatusLayout.Status.None);
        mPresenter.setShowroomId(null);
        mPresenter.getShowroomListBean().clear();
    }

    /**
     * Reaches the row of tab views through TabLayout's private "slidingTabIndicator" field by
     * reflection. Each tab then gets equal weight, no padding and fixed side margins, which
     * narrows the tab and its indicator. The margins are converted from dp with system display
     * metrics, so 30 dp at density 3 is 90 px.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * The refresh header moves the tab layout on screen, so each movement recomputes the bottom
     * height.
     */
    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        setScrollViewHeight();
    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
        setScrollViewHeight();
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {
        setScrollViewHeight();
    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {
        setScrollViewHeight();
    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        setScrollViewHeight();
    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
        setScrollViewHeight();
    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {
        setScrollViewHeight();
    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {
        setScrollViewHeight();
    }

    /**
     * The reload ends the refresh through onSuccess or onFailed.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.getShowroomList();
    }

    /**
     * Load more is turned off in initView, so nothing runs here.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        setScrollViewHeight();
    }
}
