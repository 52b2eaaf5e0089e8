/*
 * Shows a silhouette guide page fetched through WeddingDressMiddlePresenter. onInit sets up the
 * list adapter and requests the guide, and the presenter answers through onSuccess or onFailed,
 * which dispatch on ApiType. The guide fills several text sections, a video player with a download
 * action, an input view and a list of guide rows. Submitting the input view asks the presenter to
 * find a matching silhouette, and the answer's key is matched against the list rows to scroll to
 * one and highlight it. The StatusLayout shows loading, content or an error, and tapping the error
 * state repeats the guide request.
 */
package com.solreren.az.ui;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUserActionStd;
import cn.jzvd.Jzvd;

import com.solreren.az.R;
import com.solreren.az.adapter.SilhouetteGuideAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.Constant;
import com.solreren.az.base.EditBaseActivity;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.FindSilhouetteResult;
import com.solreren.az.bean.SilhouetteGuideBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.ImageUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.CustomJzvdStd;
import com.solreren.az.widget.FindSilhouetteView;
import com.solreren.az.widget.StatusLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.android.schedulers.AndroidSchedulers;

public class SilhouetteGuideActivity extends EditBaseActivity implements WeddingDressMiddleContract.View {

  private WeddingDressMiddlePresenter mPresenter;

  private StatusLayout mStatusLayout;
  private NestedScrollView mScrollView;
  private TextView mTitle;
  private TextView mText;
  private TextView mLearnTitle;
  private TextView mLearnText;
  private CustomJzvdStd mJzvdStd;
  private TextView mFindTitle;
  private TextView mFindText;
  private FindSilhouetteView mFindSilhouetteView;
  private TextView mNote;
  private RecyclerView mSilhouetteGuideList;
  private SilhouetteGuideAdapter mAdapter;

  /**
   * The player's mute key is written as false each time the layout is requested, so any earlier
   * stored mute choice is overridden whenever this screen is built.
   */
  @Override
  public int getLayoutId() {
    // 视频默认不静音
    KVUtils.putBoolean("customJzvdStdIsMute_1.5.1", false);
    return R.layout.activity_silhouette_guide;
  }

  @Override
  public void initView() {
    mStatusLayout = $(R.id.status_silhouette_guide);
    // Retrying from the error state repeats the request that onInit makes, and Loading stays shown
    // until onSuccess or onFailed sets the status again.
    mStatusLayout.setOnErrorTappedListener(view -> {
      mStatusLayout.setStatus(StatusLayout.Status.Loading);
      mPresenter.getSilhouetteGuide();
    });
    mScrollView = $(R.id.scroll_silhouette_guide);
    mTitle = $(R.id.tv_silhouette_guide_title);
    mText = $(R.id.tv_silhouette_guide_text);
    mLearnTitle = $(R.id.tv_silhouette_guide_learn_title);
    mLearnText = $(R.id.tv_silhouette_guide_learn_text);
    mJzvdStd = $(R.id.vv_silhouette_guide_learn_video);
    initJzvdStd();
    mFindTitle = $(R.id.tv_silhouette_guide_find_title);
    mFindText = $(R.id.tv_silhouette_guide_find_text);
    mFindSilhouetteView = $(R.id.fv_silhouette_guide_find);
    // Every row's selected state is cleared before a new lookup, so only the row matched in
    // onFindSilhouetteSuccess ends up highlighted. Progress stays shown until that method or
    // onFailed dismisses it.
    mFindSilhouetteView.setOnFindClickListener(map -> {
      for (int i = 0; i < mAdapter.getItemCount(); i++) {
        mSilhouetteGuideList.findViewHolderForAdapterPosition(i).itemView.setSelected(false);
      }
      showProgress();
      mPresenter.findSilhouette(map);
    });
    mNote = $(R.id.tv_silhouette_guide_note);
    mSilhouetteGuideList = $(R.id.list_silhouette_guide);
  }

  private void initJzvdStd() {
    // The player's height comes from the screen width using integer math: a width of 1080 gives
    // 1080 * 206 / 345 = 644 pixels.
    int height = Constant.Device.sWidth * 206 / 345;
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mJzvdStd.getLayoutParams();
    layoutParams.height = height;
    mJzvdStd.setLayoutParams(layoutParams);
    // SAVE_PROGRESS and the user-action hook are static on Jzvd, so they apply to every player in
    // the process, not only this one. Only action type 0 is reported to analytics.
    Jzvd.SAVE_PROGRESS = false;
    Jzvd.setJzUserAction((JZUserActionStd) (type, url, screen, objects) -> {
      if (type == 0) {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
            "SilhouetteGuide_StartVideo_Click", null));
      }
    });
  }

  @Override
  public void onInit(Bundle savedInstanceState) {
    // The adapter is attached before the request starts, so onGetSilhouetteGuideSuccess can fill
    // it. Tapping a row opens that row's uri through ActivityUtil and passes its appsflyer_info
    // along.
    mAdapter = new SilhouetteGuideAdapter();
    mAdapter.setOnItemClickListener(
        position -> ActivityUtil.onViewClick(SilhouetteGuideActivity.this,
            mAdapter.getItemData(position).getUri(),
            mAdapter.getItemData(position).getAppsflyer_info()));
    mSilhouetteGuideList.setLayoutManager(new LinearLayoutManager(this));
    mSilhouetteGuideList.setAdapter(mAdapter);
    mPresenter = new WeddingDressMiddlePresenter(this);
    mStatusLayout.setStatus(StatusLayout.Status.Loading);
    mPresenter.getSilhouetteGuide();
  }

  /**
   * The orientation fields are static on Jzvd, so this screen sets its own values on resume.
   * onPause sets the fullscreen value to 4 again, which keeps these values in effect only while
   * this screen is in front.
   */
  @Override
  protected void onResume() {
    super.onResume();
    //Jzvd 全屏
    Jzvd.FULLSCREEN_ORIENTATION = 0;
    //Jzvd 非全屏
    Jzvd.NORMAL_ORIENTATION = 1;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releasing every player on pause stops playback once the screen leaves the foreground.
    Jzvd.releaseAllVideos();
    //Jzvd 全屏
    Jzvd.FULLSCREEN_ORIENTATION = 4;
    //Jzvd 非全屏
    Jzvd.NORMAL_ORIENTATION = 1;
  }

  @Override
  public void onBackPressed() {
    // When the player handles the back press itself, the activity stays open.
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  /**
   * A null guide shows the error state. Otherwise each section is filled only when it is present,
   * so a missing section leaves its views with whatever text they already held.
   */
  private void onGetSilhouetteGuideSuccess(SilhouetteGuideBean data) {
    if (data == null) {
      mStatusLayout.setStatus(StatusLayout.Status.Error);
      return;
    }
    mStatusLayout.setStatus(StatusLayout.Status.None);
    if (data.getBase() != null) {
      mTitle.setText(data.getBase().getTitle());
      mText.setText(data.getBase().getDescription());
    }
    if (data.getLearn() != null) {
      mLearnTitle.setText(data.getLearn().getTitle());
      mLearnText.setText(data.getLearn().getDescription());
      // The player gets the video URL and thumbnail. Its download button saves that same URL as
      // standard_size2.mp4 when storage write permission is already held.
      mJzvdStd.setUp(data.getLearn().getVideo_url(), "", 0);
      ImageUtil.setImageUrl(mJzvdStd.thumbImageView, data.getLearn().getImg_url());
      mJzvdStd.setOnDownloadListener(view -> {
        if (ActivityCompat.checkSelfPermission(this,
            permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          // Without the permission, API 23 and above requests it through RxPermissions. On the
          // main thread the result either starts the download when granted or shows the
          // missing-permission dialog when refused.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{permission.WRITE_EXTERNAL_STORAGE};
            RxPermissions rxPermissions = new RxPermissions(mActivity);
            rxPermissions.request(permissions).observeOn(AndroidSchedulers.mainThread())
                .subscribe(isPass -> {
                  if (isPass) {
                    // 下载文件
                    CommonUtil.downloadFiles(mActivity, data.getLearn().getVideo_url(),
                        "standard_size2.mp4");
                  } else if (mActivity != null) {
                    CommonUtil.showMissingPermissionDialog(mActivity,
                        CommonUtil.getString(R.string.main_lack_permission_storage_title),
                        CommonUtil.getString(R.string.main_lack_permission_storage));
                  }
                });
          }
        } else {
          // 下载文件
          CommonUtil.downloadFiles(mActivity, data.getLearn().getVideo_url(),
              "standard_size2.mp4");
        }
      });
    }
    if (data.getFind() != null) {
      mFindTitle.setText(data.getFind().getTitle());
      mFindText.setText(data.getFind().getDescription());
      mFindSilhouetteView.setData(data.getFind().getCustom_size());
    }
    // The note and rows come from filter_guides, and the rows' keys are what
    // onFindSilhouetteSuccess matches against.
    if (data.getFilter_guides() != null) {
      mNote.setText(data.getFilter_guides().getNote());
      mAdapter.updateData(data.getFilter_guides().getList());
    }
  }

  /**
   * Progress is dismissed first, so it closes even when the result is null, has an empty key or
   * matches no row. In each of those cases nothing scrolls.
   */
  private void onFindSilhouetteSuccess(FindSilhouetteResult data) {
    dismissProgress();
    if (data == null) {
      return;
    }
    String key = data.getKey();
    if (TextUtils.isEmpty(key)) {
      return;
    }
    int index = -1;
    // A linear search picks the first row whose key equals the result key.
    for (int i = 0; i < mAdapter.getItemCount(); i++) {
      if (TextUtils.equals(key, mAdapter.getItemData(i).getKey())) {
        index = i;
        break;
      }
    }
    if (-1 != index) {
      // The offset treats all rows as equal height and divides before multiplying. For example, a
      // 1200-pixel list with 4 rows and index 2 gives listTop + 300 * 2 = listTop + 600.
      int top =
          mSilhouetteGuideList.getTop() + mSilhouetteGuideList.getHeight() / mAdapter.getItemCount()
              * index;
      mScrollView.scrollTo(0, top);
      mSilhouetteGuideList.findViewHolderForAdapterPosition(index).itemView.setSelected(true);
    }
  }

  @Override
  public void onSuccess(ApiType apiType, Object object) {
    switch (apiType) {
      case GetSilhouetteGuide:
        SilhouetteGuideBean data = (SilhouetteGuideBean) object;
        onGetSilhouetteGuideSuccess(data);
        break;
      case FindSilhouette:
        FindSilhouetteResult result = (FindSilhouetteResult) object;
        onFindSilhouetteSuccess(result);
        break;
    }
  }

  @Override
  public void onFailed(ApiType apiType, int errCode, int subCode, String errMessage) {
    // A failed guide load shows the error state, which can be retried. A failed lookup closes the
    // progress indicator and passes the error to handleErrorMsg.
    switch (apiType) {
      case GetSilhouetteGuide:
        mStatusLayout.setStatus(StatusLayout.Status.Error);
        break;
      case FindSilhouette:
        dismissProgress();
        handleErrorMsg(errCode, errMessage);
        break;
    }
  }
}
