/*
 * Lets the user pick media from device albums and returns the selection to the caller. A caller
 * starts it with MediaLoadParams through startActivityForResult. onInit wires the adapter and the
 * album popup, then loads the albums through MediaLoadHelper. When they arrive, the first album is
 * shown and the popup lists each album as "name(count)". Picking an album calls refreshView, which
 * clears the selection. Tapping the right title text returns the selected list under KEY_RESULT
 * with RESULT_OK.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.PhotoAlbumAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.rn.MediaDirInfo;
import com.solreren.az.bean.rn.MediaLoadParams;
import com.solreren.az.third.photopicker.MediaLoadHelper;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.JsonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.utils.SystemUtil;
import com.solreren.az.widget.menupopwindow.MenuPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class PhotoAlbumActivity extends BaseActivity {

    private static final String TAG = "PhotoAlbum=====>";
    private static final String KEY_PARAMS = "media_load_params";
    public static final String KEY_RESULT = "media_load_result";

    private MediaLoadParams params;

    private PhotoAlbumAdapter adapter;
    private MenuPopupWindow popupWindow;
    private List<MediaDirInfo> mediaDirInfoList;

    private RecyclerView recyclerView;

    /**
     * When a fragment is given, the result goes to the fragment's onActivityResult; otherwise
     * activity must not be null.
     */
    public static void startActivityForResult(Activity activity, Fragment fragment, MediaLoadParams params, int requestCode) {
        Context context = fragment != null ? fragment.getContext() : activity;
        Intent intent = new Intent(context, PhotoAlbumActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_album_layout;
    }

    @Override
    public void initView() {
        mTitleBar.setRightTextClick(view -> {
            L.v(TAG + "=====>" + JsonUtil.toJson(adapter.getSelectedMediaInfoList()));
            Intent intent = new Intent();
            // The cast needs the selected list to be Serializable at run time, or it throws
            // ClassCastException.
            intent.putExtra(KEY_RESULT, (Serializable) adapter.getSelectedMediaInfoList());
            setResult(RESULT_OK, intent);
            finish();
        });
        mTitleBar.showLeftMore(true, string(R.string.common_all), view -> {
            // popupWindow is created in onInit, so this click depends on onInit having run.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.show(mTitleBar.getCenterMoreLayout(), CommonUtil.dp2px(-15.0F), CommonUtil.dp2px(-6.0F));
            }
        });
        recyclerView = findViewById(R.id.photo_recyclerView);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        params = (MediaLoadParams) getIntent().getSerializableExtra(KEY_PARAMS);
        // A missing extra falls back to default parameters.
        if (params == null) {
            params = new MediaLoadParams();
        }
        popupWindow = new MenuPopupWindow(this);
        // The popup's item index equals the index in mediaDirInfoList, because loadMediaData
        // builds both lists in the same order.
        popupWindow.setOnItemClickListener(this::refreshView);

        adapter = new PhotoAlbumAdapter(this);
        recyclerView.setLayoutManager(adapter.getLayoutManager());
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        recyclerView.setAdapter(adapter);

        adapter.setOnCameraClickListener(() -> {
        });
        adapter.setOnItemClickListener(position -> adapter.getItem(position));

        // The done counter is updated only in multi-select mode.
        adapter.setOnSelectListener(() -> {
            if (!params.isSelectSingle()) {
                setDoneText(adapter.getSelectedMediaInfoList().size());
            }
        });

        adapter.setMediaLoadParams(params);
        loadMediaData();
    }

    private void setDoneText(int currentNum) {
        // For example, 3 selected items with a max of 9 give the done text followed by "(3/9)".
        String result = getString(R.string.done) + "(" + currentNum + "/" + params.getMaxNum() + ")";
        mTitleBar.setRightText1(result);
    }

    private void loadMediaData() {
        mediaDirInfoList = new ArrayList<>();

        // The callback's parameter shadows the field, so this.mediaDirInfoList is needed to reach
        // the field; UI work is posted with runOnUiThread. A null or empty result shows nothing
        // and leaves the popup empty.
        MediaLoadHelper.loadAlbums(this, params.getMimeType(), params, mediaDirInfoList -> {
            List<String> dataList = new ArrayList<>();
            if (mediaDirInfoList != null && mediaDirInfoList.size() > 0) {
                for (MediaDirInfo info : mediaDirInfoList) {
                    dataList.add(info.getName() + "(" + info.getMediaInfoList().size() + ")");
                }
                this.mediaDirInfoList.addAll(mediaDirInfoList);
                runOnUiThread(() -> {
                    refreshView(0);
                    popupWindow.setDataList(dataList);
                });
            }
        });
    }

    /**
     * Each album switch scrolls to the top, resets the counter to zero and clears the selection;
     * an index out of range keeps the current grid.
     */
    private void refreshView(int position) {
        recyclerView.scrollToPosition(0);
        setDoneText(0);
        adapter.updateSelectedMediaInfoList(null);

        if (CheckNull.notNull(mediaDirInfoList) && position < mediaDirInfoList.size()) {
            MediaDirInfo info = mediaDirInfoList.get(position);
            mTitleBar.setCenterMoreText(info.getName());
            adapter.updateData(info.getMediaInfoList());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUtil.changeStatusBarTextColor(getWindow(), true);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
