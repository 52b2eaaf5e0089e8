/*
 * Shows an information page whose content is loaded through HowItWorksPresenter. The returned bean
 * fills a banner, a steps list, a products list and a questions list. Construction inflates the
 * layout, wires the three adapters and starts a load, while the status layout switches between
 * loading, error and content, and tapping the error state retries. Taps on the buttons, the FAQ
 * link, banner pages and product entries become calls on one OnTryAtHomeInfoViewClickListener,
 * which the host sets after construction. mData holds the last successful response so banner taps
 * can find the tapped page.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.TryAtHomeInfoProductAdapter;
import com.solreren.az.adapter.TryAtHomeInfoQuestionAdapter;
import com.solreren.az.adapter.TryAtHomeInfoWorksAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.HowItWorksBean;
import com.solreren.az.presenter.HowItWorksPresenter;
import com.solreren.az.presenter.contract.HowItWorksContract;
import com.solreren.az.third.banner.FrescoImageLoader;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.youth.banner.Banner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class TryAtHomeInfoView extends FrameLayout implements View.OnClickListener,
        HowItWorksContract.View {

    public static final int BACK_CLICK = 1;
    public static final int GET_STARTED_CLICK = 2;
    public static final int SEND_EMAIL_CLICK = 3;
    public static final int SOLREREN_FAQ_CLICK = 4;

    @IntDef({BACK_CLICK, GET_STARTED_CLICK, SEND_EMAIL_CLICK, SOLREREN_FAQ_CLICK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickType {
    }

    private Context mContext;

    /**
     * Switched between Loading, Error and None to show a spinner, a retry page or the loaded
     * content.
     */
    private StatusLayout mStatusLayout;
    private OnTryAtHomeInfoViewClickListener mOnTryAtHomeInfoViewClickListener;

    private NestedScrollView mScrollView;
    private Banner mBanner;
    private TextView mWorksTitle;
    private RecyclerView mWorksList;
    private RecyclerView mProductList;
    private TextView mQuestionTitle;
    private RecyclerView mQuestionList;
    private TextView mNote;
    private ImageButton mBackBtn;

    private HowItWorksPresenter mPresenter;
    /**
     * Last successful response. It is null until the first load succeeds and is read by the banner
     * click handler.
     */
    private HowItWorksBean mData;
    private TryAtHomeInfoWorksAdapter mWorksAdapter;
    private TryAtHomeInfoProductAdapter mProductAdapter;
    private TryAtHomeInfoQuestionAdapter mQuestionAdapter;

    public TryAtHomeInfoView(@NonNull Context context) {
        this(context, null);
    }

    public TryAtHomeInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TryAtHomeInfoView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TryAtHomeInfoView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * initView must run first because it assigns the list views the adapters attach to. The
     * presenter must exist before loadData, which calls it at once. The retry handler set in
     * initView also uses the presenter, which works because it only runs on a later tap.
     */
    private void init(Context context) {
        mContext = context;
        initView();

        mWorksAdapter = new TryAtHomeInfoWorksAdapter();
        mWorksList.setLayoutManager(new LinearLayoutManager(mContext));
        mWorksList.addItemDecoration(mWorksAdapter.getItemDecoration());
        mWorksList.setAdapter(mWorksAdapter);

        mProductAdapter = new TryAtHomeInfoProductAdapter();
        // Product taps go straight to the host listener. Shop-all taps go through switchCategory,
        // which scrolls to the top before passing the category on.
        mProductAdapter.setOnProductAndShopAllClickListener(new TryAtHomeInfoProductAdapter.OnProductAndShopAllClickListener() {
            @Override
            public void onProductClick(String productId, String productName) {
                mOnTryAtHomeInfoViewClickListener.onProductClick(productId, productName);
            }

            @Override
            public void onShopAllClick(String category, String appsflyerEventName) {
                switchCategory(category, appsflyerEventName);
            }
        });
        mProductList.setLayoutManager(new LinearLayoutManager(mContext));
        mProductList.addItemDecoration(mProductAdapter.getItemDecoration());
        mProductList.setAdapter(mProductAdapter);

        mQuestionAdapter = new TryAtHomeInfoQuestionAdapter();
        mQuestionList.setLayoutManager(new LinearLayoutManager(mContext));
        mQuestionList.setAdapter(mQuestionAdapter);

        mPresenter = new HowItWorksPresenter(this);

        loadData();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_try_at_home_info, this, true);
        initTryAtHomeStatusBar();

        findViewById(R.id.iv_try_at_home_info_get_started_btn).setOnClickListener(this);
        mBackBtn = findViewById(R.id.btn_try_at_home_info_back_btn);
        mBackBtn.setOnClickListener(this);
        mStatusLayout = findViewById(R.id.status_try_at_home);
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getHowItWorks();
        });

        mScrollView = findViewById(R.id.try_at_home_info_scroll);
        mBanner = findViewById(R.id.banner_try_at_home_info);
        initTryAtHomeInfoBanner();
        mWorksTitle = findViewById(R.id.tv_try_at_home_info_words_title);
        mWorksList = findViewById(R.id.list_try_at_home_info_words);
        mProductList = findViewById(R.id.list_try_at_home_info_product);
        mQuestionTitle = findViewById(R.id.tv_try_at_home_info_question_title);
        mQuestionList = findViewById(R.id.list_try_at_home_info_question);
        mNote = findViewById(R.id.tv_try_at_home_info_note);
        handleTryAtHomeInfoNote();
    }

    /**
     * When hosted in MainActivity on KitKat or later, the placeholder view is sized to the status
     * bar height held in Constant.Device so content starts below the bar. In any other host it is
     * hidden.
     */
    private void initTryAtHomeStatusBar() {
        View statusBar = findViewById(R.id.status_bar_view);
        if (mContext instanceof MainActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Constant.Device.statusBarHeightInt);
            statusBar.setLayoutParams(params);
            statusBar.setVisibility(VISIBLE);
        } else {
            statusBar.setVisibility(GONE);
        }
    }

    private void initTryAtHomeInfoBanner() {
        // The banner keeps a 75:45 width-to-height ratio of the device width, and integer division
        // rounds down. Example: 1080 wide gives 1080 * 45 / 75 = 648.
        int height = Constant.Device.sWidth * 45 / 75;
        // The cast requires the banner's parent in this layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        params.height = height;
        mBanner.setLayoutParams(params);
        // banner style 1: circle indicator
        mBanner.setImageLoader(new FrescoImageLoader(false)).setDelayTime(3000).setBannerStyle(1);
        // Positions index the same banners list that onGetHowItWorksSuccess turned into images, so
        // position n maps to the nth ListBean. The event name is passed on as null when the item
        // has no appsflyer info.
        mBanner.setOnBannerListener((position) -> {
            HowItWorksBean.ListBean listBean = mData.getBanners().getList().get(position);
            String appsflyerEventName = null;
            if (listBean.getAppsflyer_info() != null) {
                appsflyerEventName = listBean.getAppsflyer_info().getEvent_name();
            }
            switchCategory(listBean.getCategory(), appsflyerEventName);
        });
    }

    /**
     * Turns the first occurrence of the FAQ string inside the note into a red, underlined link.
     * Example: note "Read our FAQ" with FAQ text "FAQ" gives firstIndex 9 and a span from 9 to 12.
     */
    private void handleTryAtHomeInfoNote() {
        String note = CommonUtil.getString(R.string.try_at_home_info_note);
        String noteFaq = CommonUtil.getString(R.string.try_at_home_info_note_solreren_faq);
        int firstIndex = note.indexOf(noteFaq);
        SpannableString s = new SpannableString(note);
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CommonUtil.getColor(R.color.commonRed));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                viewClick(SOLREREN_FAQ_CLICK);
            }
        }, firstIndex, noteFaq.length() + firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNote.setText(s);
        // Without LinkMovementMethod the text view does not deliver taps to the ClickableSpan, so
        // the link would not respond.
        mNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Resets the scroll and shows the loading state before the request. The result arrives through
     * onSuccess or onFailed.
     */
    public void loadData() {
        scrollToTop();
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getHowItWorks();
    }

    public void setBackBtnVisibility(int visibility) {
        mBackBtn.setVisibility(visibility);
    }

    public void scrollToTop() {
        mScrollView.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is notified before the page scrolls back to the top.
            case R.id.iv_try_at_home_info_get_started_btn: {
                viewClick(GET_STARTED_CLICK);
                scrollToTop();
                break;
            }
            case R.id.btn_try_at_home_info_back_btn: {
                viewClick(BACK_CLICK);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dropped silently when no listener is set.
     */
    private void viewClick(@ClickType int clickType) {
        if (mOnTryAtHomeInfoViewClickListener != null) {
            mOnTryAtHomeInfoViewClickListener.onViewClick(clickType);
        }
    }

    /**
     * Scrolls to the top only when a listener is there to receive the category switch; with no
     * listener nothing happens.
     */
    private void switchCategory(String category, String appsflyerEventName) {
        if (mOnTryAtHomeInfoViewClickListener != null) {
            scrollToTop();
            mOnTryAtHomeInfoViewClickListener.onSwitchCategory(category, appsflyerEventName);
        }
    }

    public void setOnTryAtHomeInfoViewClickListener(OnTryAtHomeInfoViewClickListener onTryAtHomeInfoViewClickListener) {
        mOnTryAtHomeInfoViewClickListener = onTryAtHomeInfoViewClickListener;
    }

    /**
     * A null bean counts as a failure and shows the error state, leaving mData and the lists as
     * they were.
     */
    private void onGetHowItWorksSuccess(@Nullable HowItWorksBean data) {
        if (data == null) {
            mStatusLayout.setStatus(StatusLayout.Status.Error);
            return;
        }
        mStatusLayout.setStatus(StatusLayout.Status.None);
        mData = data;

        HowItWorksBean.BannersBean bannersBean = data.getBanners();
        if (bannersBean != null && CheckNull.notNull(bannersBean.getList())) {
            List<String> images = new ArrayList<>(bannersBean.getList().size());
            for (HowItWorksBean.ListBean listBean : bannersBean.getList()) {
                images.add(listBean.getImg_url());
            }
            // Autoplay is stopped before the new images are set and restarted by start, so a
            // reload replaces the pages of a running banner.
            mBanner.stopAutoPlay();
            mBanner.setVisibility(VISIBLE);
            mBanner.setImages(images);
            mBanner.start();
        } else {
            mBanner.setVisibility(GONE);
        }

        // Products are passed through unconditionally, including null, so empty handling is left
        // to the adapter.
        mProductAdapter.updateData(data.getProducts());

        HowItWorksBean.StepsBean stepsBean = data.getSteps();
        if (stepsBean != null && CheckNull.notNull(stepsBean.getList())) {
            mWorksTitle.setVisibility(VISIBLE);
            mWorksList.setVisibility(VISIBLE);
            mWorksTitle.setText(stepsBean.getTitle());
            mWorksAdapter.updateData(stepsBean.getList());
        } else {
            mWorksTitle.setVisibility(GONE);
            mWorksList.setVisibility(GONE);
        }

        // When questions are absent, the question title and list keep whatever they showed before.
        // The adapter receives the host listener as it is at this moment, so a listener set later
        // reaches it only after the next successful load.
        HowItWorksBean.QuestionsBean questionsBean = data.getQuestions();
        if (questionsBean != null) {
            mQuestionTitle.setText(questionsBean.getTitle());
            mQuestionAdapter.updateData(questionsBean.getList());
            mQuestionAdapter.setOnTryAtHomeInfoViewClickListener(mOnTryAtHomeInfoViewClickListener);
        }
    }

    @Override
    public void onSuccess(ApiType apiType, @Nullable Object data) {
        switch (apiType) {
            case GetHowItWorks: {
                onGetHowItWorksSuccess((HowItWorksBean) data);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int statusCode, int errorCode, @Nullable String message) {
        switch (apiType) {
            case GetHowItWorks: {
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Implemented by the host to react to page actions: navigation clicks, category switches from
     * the banner or shop-all entries, and product taps.
     */
    public interface OnTryAtHomeInfoViewClickListener {
        void onViewClick(@ClickType int clickType);

        void onSwitchCategory(String category, String appsflyerEventName);

        void onProductClick(String itemNo, String innerPosition);
    }
}
