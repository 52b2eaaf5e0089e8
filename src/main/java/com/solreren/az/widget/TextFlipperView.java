/*
 * Rotates a one-line promotional banner through text items, each drawn as a styled text view
 * inside a ViewFlipper. setData copies the incoming list, and handleViewFlipper rebuilds the
 * flipper from it. Items whose flag gate is closed are dropped, and the kept beans are recorded in
 * mVisibilityData in the same order as the flipper's children. That shared order lets the
 * in-animation listener map the current child back to its bean for event tracking. Each child's
 * click handler reports its own bean to the registered listener.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.android.supportlibrary.FontManager;
import com.solreren.az.R;
import com.solreren.az.bean.TopBarBean;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部文字轮播组件
 */
public class TextFlipperView extends FrameLayout {

    /**
     * Flag values compared with each item's getFlag(). Items carrying one of them are shown only
     * while its gate method returns true, and items with any other flag are always shown.
     */
    public static final String FREE_SWATCH = "free swatch";
    public static final String SWEEPSTAKES = "lottery";

    private Context mContext;
    /**
     * Full list from the latest setData, kept so handleViewFlipper can rebuild and re-check the
     * gates without new input.
     */
    private List<TopBarBean.FlipperViewBean> mData;
    // FlipperView 实际显示的对应的数据
    private List<TopBarBean.FlipperViewBean> mVisibilityData;
    private ViewFlipper mViewFlipper;
    /**
     * Receives the bean of a tapped item. It may be null, in which case a tap only syncs the
     * tracking cookie.
     */
    private OnItemViewClickListener mListener;

    public TextFlipperView(@NonNull Context context) {
        this(context, null);
    }

    public TextFlipperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFlipperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TextFlipperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mVisibilityData = new ArrayList<>();

        LayoutInflater.from(mContext).inflate(R.layout.layout_text_flipper, this, true);
        mViewFlipper = findViewById(R.id.vf_view_flipper);
        // 区分文本轮播的一次循环
        mViewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            /**
             * 动画结束后埋点
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                // Flipper child i pairs with mVisibilityData index i because handleViewFlipper
                // appends both together. The view name of the item now showing is sent as a
                // tracking event, and items with an empty name send nothing.
                int index = mViewFlipper.indexOfChild(mViewFlipper.getCurrentView());
                TopBarBean.FlipperViewBean flipperViewBean = mVisibilityData.get(index);
                String name = flipperViewBean.getAppsflyer_view_name();
                if (!TextUtils.isEmpty(name)) {
                    DataAnalyticsUtil.trackEvent(mContext, name, null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setData(List<TopBarBean.FlipperViewBean> data) {
        // Cleared first so a rejected list leaves no stale items for a later handleViewFlipper
        // call. On that path the whole view is only hidden, and the flipper's existing children
        // stay attached.
        mData.clear();
        if (CheckNull.notNull(data)) {
            mData.addAll(data);
            handleViewFlipper();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds from mData on every call, so it can be called again to re-evaluate the gates.
     * Example: items flagged "lottery", "" and "free swatch" with both gates closed leave one
     * child, so the view shows it without flipping.
     */
    public void handleViewFlipper() {
        mViewFlipper.removeAllViews();
        mVisibilityData.clear();
        for (TopBarBean.FlipperViewBean flipperViewBean : mData) {
            AppCompatTextView textView = createTextView(flipperViewBean);
            if (TextUtils.equals(flipperViewBean.getFlag(), FREE_SWATCH)) {
                if (shouldShowFreeSwatch()) {
                    mViewFlipper.addView(textView);
                    mVisibilityData.add(flipperViewBean);
                }
            } else if (TextUtils.equals(flipperViewBean.getFlag(), SWEEPSTAKES)) {
                if (shouldShowSweepstakes()) {
                    mViewFlipper.addView(textView);
                    mVisibilityData.add(flipperViewBean);
                }
            } else if (!TextUtils.equals(flipperViewBean.getFlag(), FREE_SWATCH)
                    && !TextUtils.equals(flipperViewBean.getFlag(), SWEEPSTAKES)){
                mViewFlipper.addView(textView);
                mVisibilityData.add(flipperViewBean);
            }

        }

        // Two or more kept items flip automatically, exactly one stays still, and none hides the
        // whole view.
        int count = mVisibilityData.size();
        if (count > 1) {
            setVisibility(View.VISIBLE);
            mViewFlipper.startFlipping();
        } else if (count == 1) {
            setVisibility(View.VISIBLE);
            mViewFlipper.stopFlipping();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Builds one bold, centred, single-line label. Autosizing shrinks the text from 13sp down to
     * 5sp in 1sp steps, so long text fits instead of wrapping.
     */
    private AppCompatTextView createTextView(@NonNull TopBarBean.FlipperViewBean flipperViewBean) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        AppCompatTextView textView = new AppCompatTextView(mContext);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setTypeface(FontManager.getDefaultBoldFont(mContext));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 5, 13, 1, TypedValue.COMPLEX_UNIT_SP);

        String text = flipperViewBean.getText();
        SpannableString spannableString = new SpannableString(text);
        if (CheckNull.notNull(flipperViewBean.getStyles())) {
            for (TopBarBean.FlipperViewBean.StylesBean stylesBean : flipperViewBean.getStyles()) {
                // Each style range is start plus length, and a range that starts below zero or
                // runs past the text is skipped. Example: start 3 and length 4 give end 7, which
                // is valid for text of length 7 or more but skipped for "Hello!" (length 6).
                int start = stylesBean.getStart();
                int end = start + stylesBean.getLength();
                if (start < 0 || end > text.length()) {
                    continue;
                }
                //  bold  粗体
                if (stylesBean.isBold()) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // underline 下划线
                if (stylesBean.isUnderline()) {
                    spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // A range styled with img_key "gift" is drawn as the gift drawable, since an image
                // span replaces the characters it covers.
                if (TextUtils.equals(stylesBean.getImg_key(), "gift")) {
                    spannableString.setSpan(new CustomImageSpan(mContext, R.drawable.gift_img, ImageSpan.ALIGN_CENTER), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        textView.setText(spannableString);

        // The listener is told first. Then, when the item names an order tracking module, that
        // name is synced into the tracking cookie.
        textView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(flipperViewBean);
            }
            if (!TextUtils.isEmpty(flipperViewBean.getOrder_dotted_module())) {//订单埋点分组命名
                CookieUtil.syncOrderTrackingCookie(flipperViewBean.getOrder_dotted_module(), null);
            }

        });

        return textView;
    }

    /**
     * Both conditions must hold; either one returning false hides free-swatch items for this
     * rebuild.
     */
    private boolean shouldShowFreeSwatch() {
        return NoticePresenter.cyberMondayActivityInvalid()
                && CommonUtil.shouldShowFreeSwatch();
    }

    /**
     * Read again on each rebuild, so a changed stored value takes effect the next time
     * handleViewFlipper runs.
     */
    private boolean shouldShowSweepstakes() {
        return KVUtils.getBooleanDefaultTrue("shouldShowSweepstakes");
    }
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mListener = listener;
    }

    public interface OnItemViewClickListener {
        void onItemClick(TopBarBean.FlipperViewBean bean);
    }

    /**
     * Exposes the inner flipper, for example to pause or resume flipping. Adding or removing its
     * children directly would break the index pairing with mVisibilityData that the tracking
     * listener relies on.
     */
    public ViewFlipper getViewFlipper() {
        return mViewFlipper;
    }
}
