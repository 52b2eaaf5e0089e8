/*
 * Shows a gallery of styled photos in a staggered grid. A presenter loads and pages the data and
 * calls back into the view methods here to show items, statuses and the end of the list. A filter
 * bar opens a filter screen, and its result is written into the presenter's category before a new
 * query runs. The camera button in the title bar opens a popup that leads, after runtime
 * permission checks, to either the camera or a file chooser; the picked image is compressed and
 * handed to an upload screen. Tapping an item, or launching with an id that turns up in the loaded
 * list, opens the detail pager.
 */
package com.solreren.az.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.FairSpaceStaggeredGridItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.StyleGalleryAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.Category;
import com.solreren.az.presenter.StyleGalleryPresenter;
import com.solreren.az.presenter.contract.StyleGalleryContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.ImageUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.FilterView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.popupwindow.PhotoSelectPopupWindow;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class StyleGalleryActivity extends BaseActivity implements StyleGalleryContract.View {

    private CoordinatorLayout mCoordinatorLayout;
    private RecyclerView mRecyclerView;
    private StatusLayout mStatusLayout;
    private StatusLayout mInnerStatusLayout;
    private StyleGalleryAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private FilterView mFilterView;
    private RelativeLayout mBannerLayout;
    private FrameLayout mBottomLayout;
    private TextView mBannerNote;

    private PhotoSelectPopupWindow mPhotoSelectPopupWindow;
    /**
     * Set by openCamera and read back when the camera result arrives, since the capture intent
     * writes to this file and returns no image URI.
     */
    private File cameraFile = null;
    private StyleGalleryPresenter mPresenter;
    private FairSpaceStaggeredGridItemDecoration mItemDecoration;

    /**
     * Id from the launching intent; once a loaded list contains it, its detail is opened and this
     * is cleared so later refreshes don't reopen it.
     */
    private String curKeyId;

    @Override
    public void initView() {
        initBannerLayout();
        initBannerNote();
        initAppBarLayout();
        mCoordinatorLayout = $(R.id.cl_style_gallery);
        mFilterView = $(R.id.fv_style_gallery_filter);
        mFilterView.setOnItemClickListener((position, type) -> {
            // The filter screen opens only after the category has loaded; until then taps do
            // nothing.
            Category categoryData = mPresenter.getCategoryData();
            if (categoryData != null) {
                ActivityUtil.toFilterActivity(this, type, categoryData.getFilters(), categoryData.getChildren());
            }
        });
        mBottomLayout = $(R.id.fl_style_gallery_bottom);

        mRefreshLayout = $(R.id.srl_style_gallery_refresh);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.refresh(StyleGalleryActivity.this));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> mPresenter.loadMore(StyleGalleryActivity.this));

        mRecyclerView = $(R.id.rv_style_gallery_list);
        mStatusLayout = $(R.id.status_style_gallery);
        // Tapping the outer error view shows a full-page loading state and restarts the initial
        // load.
        mStatusLayout.setOnErrorTappedListener(view -> {
            StyleGalleryActivity.this.setStatusLayout(StatusLayout.Status.Loading, false);
            mPresenter.initLoad();
        });
        mInnerStatusLayout = $(R.id.status_style_gallery_inner);

        mPhotoSelectPopupWindow = new PhotoSelectPopupWindow(this);
        // Popup item 0 starts the camera path and item 1 the file chooser; each first checks
        // runtime permissions.
        mPhotoSelectPopupWindow.setOnPhotoSelectItemClickListener(type -> {
            if (type == 0) {
                checkCameraPermission();
            } else if (1 == type) {
                checkFileChooserPermission();
            }
        });
        // Restores the full window brightness that initTitle dimmed when the popup opened.
        mPhotoSelectPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
        initTitle();
    }

    private void initBannerLayout() {
        mBannerLayout = $(R.id.rl_style_gallery_banner);
        // Keeps the banner at a 375:149 ratio of the screen width; with a width of 1080 px, 1080 *
        // 149 / 375 = 429 px after integer division.
        int height = Constant.Device.sWidth * 149 / 375;
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) mBannerLayout.getLayoutParams();
        params.height = height;
        mBannerLayout.setLayoutParams(params);
    }

    private void initBannerNote() {
        mBannerNote = $(R.id.tv_style_gallery_banner_note);
        String note = getString(R.string.style_gallery_upload_a_photo);
        String highlight = getString(R.string.style_gallery_terms_of_use);
        SpannableString spannableString = new SpannableString(note);
        // The clickable span covers the first occurrence of the terms text inside the note string,
        // so the note resource must contain it.
        int startIndex = note.indexOf(highlight);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing, then overrides the colour and removes the
                // underline.
                super.updateDrawState(ds);
                ds.setColor(CommonUtil.getColor(R.color.subtitleTextColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtil.toWebActivity(mActivity, CommonUtil.getWebUrl("/terms_of_use"));
            }
        };
        spannableString.setSpan(clickableSpan, startIndex, startIndex + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBannerNote.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        mBannerNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAppBarLayout() {
        mAppBarLayout = $(R.id.abl_style_gallery);
        // Resizes the bottom layout as the app bar scrolls. verticalOffset is 0 when the bar is
        // expanded and negative while it collapses, so subtracting it adds the scrolled distance:
        // with coordinator bottom 2000, filter bottom 600 and offset -200, the height is 2000 -
        // 600 + 200 = 1600.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int height = mCoordinatorLayout.getBottom() - mFilterView.getBottom() - verticalOffset;
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBottomLayout.getLayoutParams();
            params.height = height;
            mBottomLayout.setLayoutParams(params);
        });

        // Uses the same width-based banner height as initBannerLayout, plus 51 dp; a 429 px banner
        // gives 429 + dp2px(51).
        int height = Constant.Device.sWidth * 149 / 375 + CommonUtil.dp2px(51);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        params.height = height;
        mAppBarLayout.setLayoutParams(params);
    }

    private void initTitle() {
        mTitleBar.setRightBtn(R.drawable.icon_camera, view -> {
            // Anchors the popup at the bottom of the window and dims the rest; the dismiss
            // listener set in initView undoes the dimming.
            mPhotoSelectPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.4f);
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Optional item id to open automatically once the list has loaded.
        curKeyId = getIntent().getStringExtra("id");
        mAdapter = new StyleGalleryAdapter(this);
        mAdapter.setOnItemClickListener(position -> gotoDetail(mAdapter.getItemData(position).getId()));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter supplies its own layout manager and spacing decoration; the decoration is
        // kept in mItemDecoration so noMoreData can change its state.
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager());
        mItemDecoration = ((FairSpaceStaggeredGridItemDecoration) mAdapter.getItemDecoration()).setHasNoMore(false);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mPresenter = new StyleGalleryPresenter(this);
        mPresenter.initLoad();
    }

    private void gotoDetail(String id) {
        // Passes the selected id together with the presenter's full id list so the detail screen
        // can page across all loaded items; the detail screen's back handling plays the reverse of
        // this transition.
        Intent intent = new Intent(this, StyleGalleryDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("data", mPresenter.getIdList());
        startActivity(intent);
        overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_style_gallery;
    }

    @Override
    public void onSuccess(ApiType type, Object value) {
        switch (type) {
            case GetStyleGalleryList:
                // Passing true shows None on the inner layout and clears the outer one; see
                // setStatusLayout.
                setStatusLayout(StatusLayout.Status.None, true);
                mAdapter.updateData((List) value);
                // Opens the requested item only if it is among the loaded ids; otherwise curKeyId
                // stays set and is checked again on the next list result.
                if (!TextUtils.isEmpty(curKeyId) && CheckNull.notNull(mPresenter.getIdList()) && mPresenter.getIdList().contains(curKeyId)) {
                    gotoDetail(curKeyId);
                    curKeyId = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int requestId, int subCode, String msg) {

    }

    @Override
    public void updateFilterView(Category data) {
        mFilterView.setData(false, data.getFilters(), data.getChildren());
    }

    @Override
    public void updateNoResultType(int type) {
        mStatusLayout.setFilterResultText(type);
        mInnerStatusLayout.setFilterResultText(type);
        // For type 9, the outer layout's button closes the screen, while the inner one reloads
        // from the start.
        if (type == 9) {
            mStatusLayout.setContinueShoppingClickListener(view -> StyleGalleryActivity.this.finish());
            mInnerStatusLayout.setContinueShoppingClickListener(view -> mPresenter.initLoad());
        }
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void noMoreData(boolean noMore) {
        // The decoration is removed before it is re-added with the new flag, so it is never
        // registered twice and the list lays out again with the changed spacing.
        mRecyclerView.removeItemDecoration(mItemDecoration);
        mItemDecoration = mItemDecoration.setHasNoMore(noMore);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter.setNoMoreData(noMore);
        // Load-more stays off while there is no more data.
        mRefreshLayout.setEnableLoadMore(!noMore);
    }

    @Override
    public void loadFinished(boolean isRefresh) {
        // Stops only the indicator that matches the finished request, and only if it is still
        // running, so a finished refresh does not cancel a load-more and vice versa.
        if (isRefresh) {
            if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                mRefreshLayout.finishRefresh();
            }
        } else {
            if (mRefreshLayout.getState() == RefreshState.Loading) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void refreshLoadEnable(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
        mRefreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void toast(int code, String msg) {
        handleErrorMsg(code, msg);
    }

    @Override
    public void setStatusLayout(StatusLayout.Status status, boolean onlyInner) {
        // Exactly one of the two status layouts shows the given status and the other is reset to
        // None; onlyInner chooses mInnerStatusLayout.
        if (onlyInner) {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mInnerStatusLayout.setStatus(status);
        } else {
            mInnerStatusLayout.setStatus(StatusLayout.Status.None);
            mStatusLayout.setStatus(status);
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        // Lowering the window alpha dims the whole activity behind the popup; 1f restores it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.mActivity.getWindow().setAttributes(lp);
    }

    private void checkFileChooserPermission() {
        // From API 23 storage access needs a runtime grant; below that the install-time permission
        // is enough, so the chooser opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions rxPermissions = new RxPermissions(mActivity);
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(granted -> {
                        if (granted) {
                            openFileChooser();
                        } else {
                            // The missing-permission dialog needs an activity, so it is shown only
                            // while mActivity is set.
                            if (null != mActivity) {
                                CommonUtil.showMissingPermissionDialog(
                                        mActivity,
                                        CommonUtil.getString(R.string.main_lack_permission_storage_title),
                                        CommonUtil.getString(R.string.main_lack_permission_storage));
                            }
                        }
                    });
        } else {
            openFileChooser();
        }
    }

    private void openFileChooser() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("image/*");
        // Request code 2001 identifies this result in onActivityResult.
        startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"), 2001);
    }

    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // onNext fills this list in request order, so index 0 holds the camera grant and index
            // 1 the storage grant; the decision waits for onCompleted, when both are in.
            List<Boolean> permissions = new ArrayList<>();
            RxPermissions rxPermissions = new RxPermissions(mActivity);
            rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .map(permission -> permission.granted)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            if (null != mActivity) {
                                handlePermissionResult(permissions);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean value) {
                            permissions.add(value);
                        }
                    });
        } else {
            openCamera();
        }
    }

    private void handlePermissionResult(List<Boolean> permissions) {
        // If both are granted the camera opens; otherwise the dialog names whichever permissions
        // were refused: both, camera only or storage only.
        if (permissions.get(0) && permissions.get(1)) {
            openCamera();
        } else if (!permissions.get(0) && !permissions.get(1)) {
            CommonUtil.showMissingPermissionDialog(mActivity, CommonUtil.getString(R.string.main_lack_permission_camera_storage_title), CommonUtil.getString(R.string.main_lack_permission_camera_storage));
        } else if (!permissions.get(0)) {
            CommonUtil.showMissingPermissionDialog(mActivity, CommonUtil.getString(R.string.main_lack_permission_camera_title), CommonUtil.getString(R.string.main_lack_permission_camera));
        } else if (!permissions.get(1)) {
            CommonUtil.showMissingPermissionDialog(mActivity, CommonUtil.getString(R.string.main_lack_permission_storage_title), CommonUtil.getString(R.string.main_lack_permission_storage));
        }
    }

    private void openCamera() {
        // The photo goes to a fixed name in the app's external cache, so each capture overwrites
        // the previous one; if the directory neither exists nor can be made, nothing is launched.
        File path = new File(mActivity.getExternalCacheDir().getPath(), "images");
        if (path.exists() || path.mkdirs()) {
            cameraFile = new File(path, "style_gallery.jpg");
            L.v("cameraFile:" + cameraFile.getAbsolutePath());
            Uri cameraUri;
            // 是否在7.0以上
            if (Build.VERSION.SDK_INT < 24) {
                // Below API 24 a plain file URI can be handed to the camera app.
                cameraUri = Uri.fromFile(cameraFile);
            } else {
                // From API 24, passing a file URI to another app throws FileUriExposedException,
                // so a FileProvider content URI is used, with the package name as its authority.
                cameraUri = FileProvider.getUriForFile(mActivity, CommonUtil.getPackageName(), cameraFile);
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The grant flags let the camera app write to the content URI.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 2004 is matched in onActivityResult, which reads cameraFile rather than
            // the returned intent.
            mActivity.startActivityForResult(cameraIntent, 2004);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 2001) {
                // The chooser returns the picked image as the intent's data URI; if the intent or
                // the URI is missing, handling ends.
                Uri result = data == null ? null : data.getData();
                if (result == null) {
                    return;
                } else {
                    onFileChooser(result);
                }
            }
            if (requestCode == 2004) {
                // The camera wrote to cameraFile, so its file URI is built directly.
                onFileChooser(Uri.fromFile(cameraFile));
            }
            if (requestCode == ActivityUtil.REQUEST_FILTER) {
                // The filter result carries the chosen filters. They replace those on the category, and
                // the gallery is queried again.
                List imageData = (List) data.getSerializableExtra("filter");
                mPresenter.getCategoryData().setFilters(imageData);
                mPresenter.filterStyleGallery(mPresenter.getCategoryData());
            }
        }
    }

    private void onFileChooser(Uri result) {
        // Resolves the URI to a path on disk, then compresses that file with Luban under its
        // original file name.
        File oldFile = new File(ImageUtil.getImageRealPathFromUri(this, result));
        String name = oldFile.getName();
        Luban.with(mActivity)
                .load(oldFile)
                .filename(name)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // On success, the compressed file's URI string is passed to the upload
                        // screen as the "data" extra.
                        if (file != null && !TextUtils.isEmpty(Uri.fromFile(file).toString())) {
                            Intent intent = new Intent(StyleGalleryActivity.this, StyleGalleryUploadImageActivity.class);
                            intent.putExtra("data", Uri.fromFile(file).toString());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }
}
