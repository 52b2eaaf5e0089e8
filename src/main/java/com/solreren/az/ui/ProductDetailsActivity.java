/*
 * Shows one product's detail page: an image banner, a color picker panel, a horizontal
 * recommendation strip and an order-dress popup. initView looks up the views and registers click
 * ids, and onInit then sizes the color panel and attaches adapters, data and the banner, so onInit
 * expects initView to have run first. Clicks arrive through onViewClick, which dispatches by view
 * id. The scroll listener and the color panel share the scroll view: while the panel is open,
 * scrolling is locked at the top, and closing it unlocks scrolling again.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.OnItemClickListener;
import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.android.widgets.library.ColorRoundView;
import com.solreren.az.R;
import com.solreren.az.adapter.FilterColorAdapter;
import com.solreren.az.adapter.ProductDetailRecommandAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.GoodsListBean;
import com.solreren.az.bean.ImgLinkBean;
import com.solreren.az.third.banner.FrescoImageLoader;
import com.solreren.az.widget.ControllableScrollView;
import com.solreren.az.widget.popupwindow.OrderDressPopupWindow;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity {
    private Banner mBanner;
    private ColorRoundView mColorView;
    private TextView mTvColorName;
    private ControllableScrollView mScrollView;
    /**
     * Scroll offset in pixels at which the title bar turns opaque; it stays 0 until onInit reads
     * dp_300, so until then any scroll position counts as past it.
     */
    private int mTopHeight = 0;
    private TextView mTvReview;
    private RatingBar mRbReview;
    private ImageButton mLikeBtn;
    private List<GoodsListBean> mRecommandData;
    private List<FiltersBean.OptionsBean> mColorData;
    private FilterColorAdapter mColorAdapter;
    private ProductDetailRecommandAdapter mRecommandAdapter;
    private ArrayList<String> mBannerData;
    private String mTitle;
    private ImageButton mShareBtn;
    private LinearLayout mColorDialogLl;
    private TextView mTvDialogName;
    private RecyclerView mColorGridView;
    private RecyclerView mRecommandList;
    private FiltersBean.OptionsBean mSelected;
    private OrderDressPopupWindow mOrderDressPop;

    /**
     * Toggles the title bar on each scroll event, with no memory of its previous state: for
     * example, with mTopHeight at 900 px, y = 899 gives a transparent bar and an empty title,
     * while y = 900 gives white and a title.
     */
    ControllableScrollView.OnScrollChangedListener mOnScrollChangedListener = (scrollView, x, y, oldx, oldy) -> {
        if (y >= mTopHeight) {
            mTitleBar.getRootView().setBackgroundColor(color(android.R.color.white));
            mTitleBar.setTitle("hello");
        } else {
            mTitleBar.getRootView().setBackgroundColor(color(android.R.color.transparent));
            mTitleBar.setTitle("");
        }
    };
    /**
     * Only refreshes the name label inside the color panel; the color shown on the page changes
     * only when the done button runs onColorDoneClick.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            String name = mColorData.get(position).getName();
            mTvDialogName.setText(getColorName(name));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initView() {
        setClickListener(R.id.title_bar_left_btn);

        mBanner = $(R.id.product_detail_banner);
        mScrollView = $(R.id.product_detail_scrollview);
        mScrollView.setOnScrollChangedListener(mOnScrollChangedListener);

        setClickListener(R.id.product_detail_product_detail);
        setClickListener(R.id.product_detail_size_guide);
        setClickListener(R.id.product_detail_shipping_information);
        setClickListener(R.id.product_detail_review);

        setClickListener(R.id.product_detail_share);
        setClickListener(R.id.product_detail_color_rl);
        setClickListener(R.id.product_detail_color_dialog_done);

        setClickListener(R.id.product_detail_order_dress);
        setClickListener(R.id.product_detail_order_swatch);

        mTvReview = $(R.id.product_detail_review_tv);
        mRbReview = $(R.id.product_detail_review_rb);

        mLikeBtn = $(R.id.product_detail_like);

        mColorDialogLl = $(R.id.product_detail_color_dialog_rl);

        mTvColorName = $(R.id.product_detail_color_name);
        mColorView = $(R.id.product_detail_color_view);
        // Fixed default swatch color, shown until a confirmed color with a hex value replaces it.
        mColorView.setColor("#00ff00");

        mTvDialogName = $(R.id.product_detail_color_dialog_name);

        mColorGridView = $(R.id.product_detail_color_dialog_grid);
        mRecommandList = $(R.id.product_detail_recommand_list);
        // Recommendations scroll sideways, in normal (non-reversed) order.
        mRecommandList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void onInit(Bundle bundle) {
        // The popup starts with an empty list, so it opens with no entries.
        mOrderDressPop = new OrderDressPopupWindow(this, new ArrayList<>());
        // getDimensionPixelOffset truncates the dp value to whole pixels.
        mTopHeight = getResources().getDimensionPixelOffset(R.dimen.dp_300);

        mTitle = getIntent().getStringExtra("title");

        // The panel fills the screen height minus dp_400, for example 1920 - 1200 = 720 px when
        // dp_400 resolves to 1200 px, and is pinned to the bottom of the parent.
        int h = (Constant.Device.sHeight - dimen(R.dimen.dp_400));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mColorDialogLl.setLayoutParams(params);

        mRecommandData = new ArrayList<>();
        // Replaces the list created on the line above; the adapter gets the list returned by
        // getRecommandData.
        mRecommandData = getRecommandData();
        mRecommandAdapter = new ProductDetailRecommandAdapter(mRecommandData);
        mRecommandList.setAdapter(mRecommandAdapter);

        mColorData = new ArrayList<>();
        mColorAdapter = new FilterColorAdapter(this, null);
        mColorAdapter.setOnItemClickListener(mOnItemClickListener);
        mColorAdapter.needName(true);
        // Five columns; the decoration's column count must stay equal to the span count of 5.
        mColorGridView.setLayoutManager(new GridLayoutManager(this, 5));
        mColorGridView.addItemDecoration(new GridItemDecoration(dimen(R.dimen.dp_20), dimen(R.dimen.dp_15), 5, true, true));
        mColorGridView.setAdapter(mColorAdapter);

        mBannerData = new ArrayList<>();
        List<ImgLinkBean> result = getBanner();
        // Keeps only each entry's image URL, in order; the same list is later handed to the
        // preview screen.
        for (int i = 0; i < result.size(); i++) {
            mBannerData.add(result.get(i).getImg_url());
        }
        // Tells the image loader whether the banner has any URLs at all.
        boolean isEmptyData = mBannerData.size() == 0;
        mBanner.setImages(mBannerData)
                .setOnBannerListener(position -> {
                    onBannerClick(position);
                })
                .setImageLoader(new FrescoImageLoader(isEmptyData))
                .setBannerStyle(6)
                .setIndicatorMargin(dimen(R.dimen.dp_4))
                .setIndicatorRes(R.drawable.product_detail_white_radius, R.drawable.product_detail_gray_radius)
                .isAutoPlay(false)
                .start();
    }

    /**
     * Opens the full-screen preview at the tapped index and passes the full URL list, so the index
     * lines up with mBannerData.
     */
    private void onBannerClick(int position) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("data", mBannerData);
        startActivity(intent);
    }

    /**
     * Fills the name into the format string from filter_color_name_format; the label on the page
     * and the label in the panel both use it.
     */
    private String getColorName(String name) {
        return String.format(this.getResources().getString(R.string.filter_color_name_format), name);
    }

    /**
     * Returns a new empty list on each call.
     */
    private List<ImgLinkBean> getBanner() {
        List<ImgLinkBean> result = new ArrayList<>();

        return result;
    }

    private List<GoodsListBean> getRecommandData() {
        List<GoodsListBean> result = new ArrayList<>();

        return result;
    }

    /**
     * Sends an ACTION_SEND with an image MIME type and a subject through a chooser whose title is
     * the "title" extra; if that extra was absent, mTitle is null.
     */
    private void share() {
        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("image/*");

        // Add data to the intent, the receiving app will decide what to do with it.
        sharing.putExtra(Intent.EXTRA_SUBJECT, "Share");
        sharing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sharing, mTitle));
    }

    /**
     * Opening the panel scrolls to the top first and then locks scrolling, so the panel covers a
     * fixed page; closing it unlocks scrolling.
     */
    private void colorSelectDialogClick() {
        if (mColorDialogLl.getVisibility() == View.VISIBLE) {
            mColorDialogLl.setVisibility(View.GONE);
            mScrollView.setScrollable(true);
        } else {
            mScrollView.scrollTo(0, 0);
            mScrollView.setScrollable(false);
            mColorDialogLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the selected options in list order; it returns an empty list, never null, when none
     * are selected.
     */
    private List<FiltersBean.OptionsBean> gatherColorSelectedItems() {
        List<FiltersBean.OptionsBean> list = new ArrayList<>();
        for (FiltersBean.OptionsBean item : mColorData) {
            if (item.isSelected()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Uses only the first selected option and updates its name. The swatch changes only when a hex
     * is present, and the border only when an outer hex is also present. The panel is toggled
     * afterwards whether or not anything was selected.
     */
    private void onColorDoneClick() {
        List<FiltersBean.OptionsBean> list = gatherColorSelectedItems();
        if (list != null && list.size() > 0) {
            mSelected = list.get(0);
            mTvColorName.setText(getColorName(mSelected.getName()));
            FiltersBean.OptionsBean.ExtBean extBean = mSelected.getExt();
            if (extBean != null && !TextUtils.isEmpty(extBean.getHex())) {
                mColorView.setColor(extBean.getHex());

                if (!TextUtils.isEmpty(extBean.getOuter_hex())) {
                    mColorView.setBorderColor(extBean.getOuter_hex());
                }
            }
        }
        colorSelectDialogClick();
    }

    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.title_bar_left_btn:
                finish();
                break;
            case R.id.product_detail_share:
                share();
                break;
            case R.id.product_detail_color_rl:
                colorSelectDialogClick();
                break;
            case R.id.product_detail_color_dialog_done:
                onColorDoneClick();
                break;
            case R.id.product_detail_order_dress:
                mOrderDressPop.show(v);
                break;
            default:
                break;
        }
    }
}
