/*
 * Shows gallery items one per page in a pager, starting at the id passed by the caller and
 * spanning the passed id list. The presenter loads from these two extras and calls createViews to
 * build the pages. As pages are selected, the listener records the current item, updates the title
 * and, when asked, requests full details, which onSuccess pushes into the current page. The share
 * button and the error retry act on the item last selected or loaded. A full-screen guide image is
 * overlaid once, tracked by a stored flag.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.StyleGalleryDetailBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.presenter.StyleGalleryDetailPresenter;
import com.solreren.az.presenter.contract.StyleGalleryDetailContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.utils.ViewPagerEventListener;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.StyleGalleryDetailViewPager;

import java.util.ArrayList;
import java.util.List;

public class StyleGalleryDetailActivity extends BaseActivity implements StyleGalleryDetailContract.View {

    private StyleGalleryDetailPresenter mPresenter;

    private ArrayList<String> mIdList;
    /**
     * Id of the page on screen; the error retry reloads this id.
     */
    private String mCurrentId;

    private StyleGalleryDetailViewPager mViewPager;
    private StatusLayout mStatusLayout;
    /**
     * Item on screen, read by the share button; set when a page is selected and replaced when its
     * full details arrive.
     */
    private StyleGalleryDetailBean mData;

    private ViewPagerEventListener mListener = new ViewPagerEventListener() {
        @Override
        public void onViewSelected(boolean loadDetail, Object data) {
            StyleGalleryDetailBean detailBean = (StyleGalleryDetailBean) data;
            mData = detailBean;
            mCurrentId = detailBean.getBase().getId();
            if (loadDetail) {
                mPresenter.getStyleGalleryDetail(detailBean.getBase().getId());
            }
            String userName = detailBean.getBase().getUser_name();
            // A missing user name gives an empty title.
            mTitleBar.setTitle(TextUtils.isEmpty(userName) ? "" : userName);
        }

        @Override
        public void onColorClicked() {

        }

        @Override
        public void onColorClicked(UriBean uriBean) {
            ActivityUtil.onViewClick(StyleGalleryDetailActivity.this, uriBean, null);
        }

        @Override
        public void onItemClicked(String uri) {
            ActivityUtil.toWebActivity(StyleGalleryDetailActivity.this, uri);
        }

        @Override
        public void onRemoveClicked(String id) {

        }

        @Override
        public void onLikeClicked(String id, int position) {

        }

        @Override
        public void onOrderSwatchClicked(String id) {

        }
    };

    @Override
    public void initView() {
        mViewPager = $(R.id.vp_style_gallery_detail);
        mViewPager.setListener(mListener);
        mStatusLayout = $(R.id.status_style_gallery_detail);
        mStatusLayout.setOnErrorTappedListener(view -> {
            mStatusLayout.setStatus(StatusLayout.Status.StyleGalleryDetailLoading);
            mPresenter.getStyleGalleryDetail(mCurrentId);
        });
        initTitle();
        // The flag is stored before the overlay is added, so the guide appears only on the first
        // open.
        if (!KVUtils.getBoolean("styleGalleryDetailGuide_1.5.2")) {
            KVUtils.putBoolean("styleGalleryDetailGuide_1.5.2", true);
            RelativeLayout baseLayout = $(R.id.ll_style_gallery_detail);
            ImageView guideIv = new ImageView(this);
            guideIv.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            guideIv.setImageResource(R.drawable.showroom_detail_guide);
            guideIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A tap on the overlay removes it: the tapped image view is passed to the base
            // layout's removeView.
            guideIv.setOnClickListener(baseLayout::removeView);
            baseLayout.addView(guideIv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mCurrentId = getIntent().getStringExtra("id");
        mIdList = (ArrayList<String>) getIntent().getSerializableExtra("data");
        mPresenter = new StyleGalleryDetailPresenter(this);
        // The loading state stays until the detail call succeeds or fails.
        mStatusLayout.setStatus(StatusLayout.Status.StyleGalleryDetailLoading);
        mPresenter.initLoad(mCurrentId, mIdList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_style_gallery_detail;
    }

    private void initTitle() {
        mTitleBar.getTitleView().setMaxWidth(CommonUtil.getDimen(R.dimen.dp_188));
        mTitleBar.setLeftBtnRes(R.drawable.cart_edit_close);
        mTitleBar.setRightBtn(R.drawable.icon_share, view -> {
            // Sharing needs loaded data with an image URL; otherwise the tap does nothing. The
            // text is the comment, a spaced dash and the share URL, or only the URL when there is
            // no comment; comment "Nice" with URL u gives "Nice - u".
            if (mData != null && !TextUtils.isEmpty(mData.getBase().getImg_url())) {
                String title = CommonUtil.getString(R.string.style_gallery_share_title);
                StringBuilder text = new StringBuilder();
                if (!TextUtils.isEmpty(mData.getBase().getComment())) {
                    text.append(mData.getBase().getComment()).append(" ").append("-").append(" ");
                }
                text.append(mData.getBase().getShare_url());
                L.v("style gallery share text:" + text);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                intent.setType("text/plain");
                StyleGalleryDetailActivity.this.startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the transition used when the gallery opened this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
    }

    @Override
    public void onSuccess(ApiType type, Object value) {
        switch (type) {
            case GetStyleGalleryDetail:
                onGetStyleGalleryDetailSuccess(((StyleGalleryDetailBean) value));
                break;
            default:
                break;
        }
    }

    private void onGetStyleGalleryDetailSuccess(StyleGalleryDetailBean value) {
        // A null body is shown as an error, so the retry tap can reload it.
        if (value == null) {
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        } else {
            mData = value;
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mTitleBar.setTitle(value.getBase().getUser_name());
            mViewPager.updateCurrentData(value);
        }
    }

    @Override
    public void onFailed(ApiType type, int requestId, int subCode, String msg) {
        switch (type) {
            case GetStyleGalleryDetail:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
            default:
                break;
        }
    }

    @Override
    public void createViews(List<String> list, String id) {
        // Builds the pager pages from the presenter's id list, starting at the given id.
        mViewPager.initViews(list, id, true);
    }
}
