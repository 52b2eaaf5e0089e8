/*
 * Builds a configurable title bar from one inflated layout: a left back area, a title or logo,
 * right-side buttons and texts, a cart badge, a notification bubble and a search box. Construction
 * inflates the layout and caches its child views, then applies the XML attributes to set each
 * part's visibility, images and texts. Public setters then change single parts at runtime.
 * initSearch wires the embedded TitleSearchView so that opening or closing its edit mode either
 * hides and disables the right button or adjusts the search box margins, depending on the type
 * kept in mSearchType.
 */
package com.android.widgets.library.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * <pre>
 *     <com.android.widgets.library.titlebar.TitleBar
 *         android:layout_width="match_parent"
 *         android:layout_height="@dimen/widgets_title_bar_height"
 *         app:widgets_show_left_layout="true"
 *         app:widgets_show_left_btn="true"
 *         app:widgets_left_btn_bg="@drawable/left_arrow"
 *         app:widgets_show_left_text="false"
 *         app:widgets_left_text="@color/colorPrimary"
 *         app:widgets_show_logo="true"
 *         app:widgets_show_right_btn="false"
 *         app:widgets_right_btn_bg="@drawable/cart_edit_confirm"
 *         app:widgets_show_right_text="false"
 *         app:widgets_right_text="@color/colorPrimary"
 *         app:widgets_right_text_color="@color/widgets_textColor"
 *         app:widgets_title="@string/test_long"
 *         app:widgets_show_cart="true"
 *         app:widgets_cart_qty="0" />
 * </pre>
 */
public class TitleBar extends FrameLayout {
    /**
     * Set as this view's tag in initView, so a parent can find the bar with findViewWithTag.
     */
    public static final String TAG = "TitleBar";
    /**
     * Search type in which TitleSearchView toggles its cover view and clears the query on close,
     * and the search box keeps a 10dp right margin while closed.
     */
    public static final int TYPE_SEARCH_CATEGORY = 1;
    /**
     * Search type in which opening the search hides and disables the right button; closing shows
     * it again and re-enables it 500 ms later.
     */
    public static final int TYPE_SEARCH = 2;
    /**
     * Holds the return value of inflate with attachToRoot true, which is this TitleBar itself, so
     * setters acting on it affect the whole bar.
     */
    private View mTitleBarView;
    private RelativeLayout rootLayout;
    private TextView mTitleView;
    private ImageView mTitleLogo;
    private View mLeftLayout;
    private ImageButton mLeftBtn;
    private TextView mLeftText;
    private ImageButton mInfoBtn;
    private ImageButton mRightBtn;
    private CartView mCartView;
    private NotificationView mNotificationView;
    private TextView mRightText;
    private TextView mRightText1;
    private TitleSearchView mSearchView;
    /**
     * Last type passed to initSearch, read by the status listener and by setSearchViewMargin; it
     * stays 0, matching neither type, until initSearch runs.
     */
    private int mSearchType;

    private View lineView;

    private LinearLayout mCenterMoreLayout;

    private TextView mCenterMoreText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * initView must run first because every attribute value is applied to the cached child views.
     * All values are copied into locals before the TypedArray is recycled, since it must not be
     * read after recycle.
     */
    private void init(Context context, AttributeSet attrs) {
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.widgets_TitleBar);
        // 左边是否显示布局
        boolean leftLayout = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_left_layout, true);
        // 左边按钮
        boolean showLeftBtn = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_left_btn, true);
        // Falls back to the left arrow drawable when the attribute is absent.
        int leftBtnBg = typedArray.getResourceId(R.styleable.widgets_TitleBar_widgets_left_btn_bg, R.drawable.left_arrow);
        // 左边文字
        boolean showLeftText = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_left_text, false);
        // getString returns null when the attribute is unset; the isEmpty check below then keeps
        // the layout's own text.
        String leftText = typedArray.getString(R.styleable.widgets_TitleBar_widgets_left_text);
        // LOGO
        boolean showLogo = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_logo, false);
        // 标题
        String title = typedArray.getString(R.styleable.widgets_TitleBar_widgets_title);
        // 右边按钮
        boolean showRightBtn = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_right_btn, false);
        int rightBtnBg = typedArray.getResourceId(R.styleable.widgets_TitleBar_widgets_right_btn_bg, R.drawable.cart_edit_confirm);
        // 右边文字
        boolean showRightText = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_right_text, false);
        String rightText = typedArray.getString(R.styleable.widgets_TitleBar_widgets_right_text);
        // The attribute takes a color value; when absent, the library's title text color resource
        // is used.
        int rightTextColor = typedArray.getColor(R.styleable.widgets_TitleBar_widgets_right_text_color, ContextCompat.getColor(context, R.color.widgets_titleTextColor));
        // 右边文字1
        boolean sshowRightText1 = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_right_text1, false);
        String rightText1 = typedArray.getString(R.styleable.widgets_TitleBar_widgets_right_text1);

        // 购物车
        boolean showCart = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_cart, true);
        // Defaults to 0, which CartView renders as "0".
        int cartQty = typedArray.getInt(R.styleable.widgets_TitleBar_widgets_cart_qty, 0);
        // 通知
        boolean showNotification = typedArray.getBoolean(R.styleable.widgets_TitleBar_widgets_show_notification, false);
        typedArray.recycle();

        mLeftLayout.setVisibility(leftLayout ? VISIBLE : GONE);
        mLeftBtn.setVisibility(showLeftBtn ? VISIBLE : GONE);
        mLeftBtn.setImageResource(leftBtnBg);
        mLeftText.setVisibility(showLeftText ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(leftText)) {
            mLeftText.setText(leftText);
        }
        // Logo and title are mutually exclusive: showing the logo hides the title text, and
        // showing the title hides the logo.
        mTitleLogo.setVisibility(showLogo ? VISIBLE : GONE);
        mTitleView.setVisibility(showLogo ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        mRightBtn.setVisibility(showRightBtn ? VISIBLE : GONE);
        // The image is set even while the button is hidden, so a later
        // setRightBtnVisibility(VISIBLE) shows the XML-chosen drawable.
        mRightBtn.setImageResource(rightBtnBg);
        mRightText.setVisibility(showRightText ? VISIBLE : GONE);
        mRightText.setTextColor(rightTextColor);
        if (!TextUtils.isEmpty(rightText)) {
            mRightText.setText(rightText);
        }
        mRightText1.setVisibility(sshowRightText1 ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(rightText1)) {
            mRightText1.setText(rightText1);
        }
        mCartView.setVisibility(showCart ? VISIBLE : GONE);
        // The quantity is applied whether or not the cart is shown, so it is ready when the cart
        // is made visible.
        setCartQuantity(cartQty);

        // Hidden by default; when shown, the bubble inside still stays as the layout defines until
        // setNotificationQty is called.
        mNotificationView.setVisibility(showNotification ? VISIBLE : GONE);
    }

    /**
     * Each lookup searches this bar's subtree after inflation; a cast fails at construction if the
     * layout's view type for an id differs.
     */
    private void initView(Context context) {
        setTag(TAG);
        mTitleBarView = LayoutInflater.from(context).inflate(R.layout.widgets_title_bar, this, true);
        rootLayout = (RelativeLayout) findViewById(R.id.title_bar_root);
        mTitleView = (TextView) findViewById(R.id.title_bar_text);
        mTitleLogo = (ImageView) findViewById(R.id.title_bar_logo);
        mNotificationView = (NotificationView) findViewById(R.id.title_bar_notification_view);
        mLeftLayout = findViewById(R.id.title_bar_left_wrapper);
        mLeftBtn = (ImageButton) findViewById(R.id.title_bar_left_btn);
        mLeftText = (TextView) findViewById(R.id.title_bar_left_text);

        mCenterMoreLayout = (LinearLayout) findViewById(R.id.centerMoreLayout);
        mCenterMoreText = (TextView) findViewById(R.id.centerMoreText);

        mInfoBtn = (ImageButton) findViewById(R.id.title_bar_info_btn);
        mRightBtn = (ImageButton) findViewById(R.id.title_bar_right_btn);
        mCartView = (CartView) findViewById(R.id.title_bar_cart_view);
        mRightText = (TextView) findViewById(R.id.title_bar_right_text);
        mRightText1 = (TextView) findViewById(R.id.title_bar_right_text_1);
        mSearchView = (TitleSearchView) findViewById(R.id.title_bar_search_view);
        // Divider toggled by showLine.
        lineView=findViewById(R.id.title_bar_line_view);
    }

    public void setSearchHint(@StringRes int stringRes) {
        mSearchView.setSearchHint(stringRes);
    }

    public void setSearchText(String text) {
        mSearchView.setSearchText(text);
    }

    /**
     * Returns the EditText's own Editable, so editing the returned object changes the field
     * directly.
     */
    public Editable getSearchText() {
        return mSearchView.getSearchText();
    }

    /**
     * mSearchType is stored first because setSearchViewMargin and the listener read it. The
     * listener is registered after mSearchView.initSearch, so the close notification that
     * initSearch sends on the first call finds no listener; the closed-state margin is set
     * explicitly beforehand instead.
     */
    public void initSearch(int searchType, OnClickListener searchClickListener) {
        mSearchType = searchType;
        setSearchViewMargin(false);
        mSearchView.initSearch(searchType, searchClickListener);
        mSearchView.setSearchStatusChangeListener(new SearchLayoutStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean visible) {
                // visible is true when the search edit mode has just opened.
                if (mSearchType == TYPE_SEARCH) {
                    if (visible) {
                        mRightBtn.setVisibility(GONE);
                        // Disabled as well as hidden so the button cannot take clicks while
                        // searching.
                        mRightBtn.setEnabled(false);
                    } else {
                        mRightBtn.setVisibility(VISIBLE);
                        // The button becomes visible at once but only accepts clicks 500 ms later;
                        // the enable step runs on the main thread because it touches a view.
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        mRightBtn.setEnabled(true);
                                    }
                                });
                    }
                } else {
                    // For the other types the margin follows the open state; in category mode the
                    // 10dp right margin is dropped while editing.
                    setSearchViewMargin(visible);
                }
            }
        });
    }

    /**
     * Builds new params from the current width and height, then re-adds the rules that center the
     * box vertically between the left and right wrappers; these rules only take effect when the
     * search view's parent is a RelativeLayout. Example: category type while closed gives a 10dp
     * right margin, open or any other type gives 0, and the left margin is always 10dp.
     */
    private void setSearchViewMargin(boolean showSearchView) {
        RelativeLayout.LayoutParams searchViewParams = new RelativeLayout.LayoutParams(mSearchView.getLayoutParams());
        searchViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_bar_left_wrapper);
        searchViewParams.addRule(RelativeLayout.LEFT_OF, R.id.title_bar_right_wrapper);
        if (mSearchType == TYPE_SEARCH_CATEGORY && !showSearchView) {
            searchViewParams.rightMargin = WidgetUtil.dp2px(getContext(), 10);
        } else {
            searchViewParams.rightMargin = WidgetUtil.dp2px(getContext(), 0);
        }
        searchViewParams.leftMargin = WidgetUtil.dp2px(getContext(), 10);
        mSearchView.setLayoutParams(searchViewParams);
    }

    /**
     * The inflate result, which is this bar itself.
     */
    public View getTitleBarView() {
        return mTitleBarView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * The same listener goes on both the title text and the logo, so it fires whichever one is
     * showing.
     */
    public void setTitleClick(OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
        mTitleLogo.setOnClickListener(listener);
    }

    /**
     * The id may be any child of the bar; if it is not found, findViewById returns null and
     * setVisibility throws.
     */
    public void setLayoutVisibility(@IdRes int layoutId, int visibility) {
        mTitleBarView.findViewById(layoutId).setVisibility(visibility);
    }

    /**
     * Since mTitleBarView is this bar, this shows or hides the whole bar.
     */
    public void setTitleBarVisibility(int visibility) {
        mTitleBarView.setVisibility(visibility);
    }

    public void setTitle(@StringRes int stringRes) {
        mTitleView.setText(stringRes);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Keeps title and logo exclusive, as init does.
     */
    public void showTitle() {
        mTitleView.setVisibility(VISIBLE);
        mTitleLogo.setVisibility(GONE);
    }

    public void showLogo() {
        mTitleView.setVisibility(GONE);
        mTitleLogo.setVisibility(VISIBLE);
    }

    public void setLogoClickListener(OnClickListener listener) {
        mTitleLogo.setOnClickListener(listener);
    }

    public void setTitleLogo(Drawable drawable) {
        mTitleLogo.setImageDrawable(drawable);
    }

    /**
     * Negative values display as "0" and values above 99 as "99+".
     */
    public void setCartQuantity(int qty) {
        mCartView.setQuantity(qty);
    }

    public void setCartClickListener(OnClickListener listener) {
        mCartView.setOnClickListener(listener);
    }

    public void setCartLayoutVisibility(int visibility) {
        mCartView.setVisibility(visibility);
    }

    /**
     * A count of zero or less hides only the bubble, not the NotificationView; use
     * setNotificationVisibility for that.
     */
    public void setNotificationQty(int qty) {
        mNotificationView.setNotificationQty(qty);
    }

    public void setNotificationClickListener(OnClickListener listener) {
        mNotificationView.setOnClickListener(listener);
    }

    public void setNotificationVisibility(int visibility) {
        mNotificationView.setVisibility(visibility);
    }

    /**
     * A disabled view does not pass clicks to the listener set by setCartClickListener, since both
     * act on the same CartView.
     */
    public void setCartClickEnable(boolean enable) {
        mCartView.setEnabled(enable);
    }

    /**
     * Exposes the view for changes the setters do not cover.
     */
    public TextView getRightText() {
        return mRightText;
    }

    /**
     * 修改右上角文字
     *
     * @param stringRes
     */
    public void setRightText(@StringRes int stringRes) {
        mRightText.setText(stringRes);
    }


    public TextView getRightText1() {
        return mRightText1;
    }

    /**
     * 修改右上角文字
     *
     * @param stringRes
     */
    public void setRightText1(@StringRes int stringRes) {
        mRightText1.setText(stringRes);
    }

    /**
     * String overload of setRightText1.
     */
    public void setRightText1(String str) {
        mRightText1.setText(str);
    }


    public void setRightText1Click(OnClickListener listener) {
        mRightText1.setOnClickListener(listener);
    }

    /**
     * 修改右上角文字
     *
     * @param visibility
     */
    public void setRightTextVisibility(int visibility) {
        mRightText.setVisibility(visibility);
    }

    /**
     * 修改右上角文字颜色
     *
     * @param resId
     */
    public void setRightTextColor(@ColorRes int resId) {
        // Takes a color resource id, resolved through WidgetUtil, whereas the XML attribute takes
        // a color value.
        mRightText.setTextColor(WidgetUtil.getColor(getContext(), resId));
    }

    public void setRightTextEnable(boolean enable) {
        mRightText.setEnabled(enable);
    }

    /**
     * 修改右上角文字点击事件
     *
     * @param listener
     */
    public void setRightTextClick(OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    /**
     * Always makes the info button visible; hide it again with setInfoBtnVisibility.
     */
    public void setInfoBtn(@DrawableRes int imageRes, OnClickListener listener) {
        mInfoBtn.setVisibility(VISIBLE);
        mInfoBtn.setImageResource(imageRes);
        mInfoBtn.setOnClickListener(listener);
    }

    public void setInfoBtnVisibility(int visibility) {
        mInfoBtn.setVisibility(visibility);
    }

    /**
     * Always shows the button; while a TYPE_SEARCH search is active, the status listener can still
     * hide, show, disable and enable it independently.
     */
    public void setRightBtn(@DrawableRes int imageRes, OnClickListener listener) {
        mRightBtn.setVisibility(VISIBLE);
        mRightBtn.setImageResource(imageRes);
        mRightBtn.setOnClickListener(listener);
    }

    public void setRightBtnRes(@DrawableRes int imageRes) {
        mRightBtn.setImageResource(imageRes);
    }

    public void setRightBtnVisibility(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setLeftBtnRes(@DrawableRes int res) {
        mLeftBtn.setImageResource(res);
    }

    /**
     * Changes only the button's own visibility, not that of mLeftLayout.
     */
    public void setLeftBtn(@DrawableRes int imageRes, OnClickListener listener) {
        setLeftBtnVisibility(View.VISIBLE);
        mLeftBtn.setImageResource(imageRes);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setLeftBtnVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    /**
     * Shortcut that uses the default left arrow drawable.
     */
    public void setBackBtn(OnClickListener listener) {
        setLeftBtn(R.drawable.left_arrow, listener);
    }

    /**
     * Forces the left text visible regardless of the XML setting.
     */
    public void setleftText(@StringRes int stringRes, OnClickListener listener) {
        mLeftText.setVisibility(VISIBLE);
        mLeftText.setText(stringRes);
        mLeftText.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        mLeftLayout.setVisibility(visibility);
    }

    /**
     * The background goes on the root RelativeLayout inside the bar, not on this FrameLayout.
     */
    public void setLayoutBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
    }

    public void setBackBtnBackground(Drawable drawable) {
        mLeftBtn.setBackground(drawable);
    }

    /**
     * Delegates to CartView, which sets it on its inner layout.
     */
    public void setCartViewBackground(Drawable drawable) {
        mCartView.setLayoutBackground(drawable);
    }

    public void showLine(boolean b){
        lineView.setVisibility(b?VISIBLE:GONE);
    }

    /**
     * The text is updated only when show is true, but the listener is set in both cases, so a
     * hidden layout keeps the new listener.
     */
    public void showLeftMore(boolean show,String moreText, OnClickListener listener){
        mCenterMoreLayout.setVisibility(show? VISIBLE:GONE);
        if(show){
            mCenterMoreText.setText(moreText);
        }
        mCenterMoreLayout.setOnClickListener(listener);
    }

    public void setCenterMoreText(String text){
        mCenterMoreText.setText(text);
    }

    public View getCenterMoreLayout(){
        return mCenterMoreLayout;
    }

}
