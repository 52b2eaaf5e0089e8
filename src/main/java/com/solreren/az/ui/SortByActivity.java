/*
 * Lets the user pick a sort option from a list passed in the launching intent, then returns the
 * chosen item to the caller. onInit reads the options under "data" and the current key under
 * "sort", and falls back to the first option flagged as default when the key is empty. Picking a
 * row finishes with RESULT_OK and puts the chosen SortTypesBean under "result".
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.SortByAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.SortTypesBean;

import java.util.ArrayList;

public class SortByActivity extends BaseActivity {

  private RecyclerView mSortByList;
  private SortByAdapter mAdapter;
  private ArrayList<SortTypesBean> mSortTypesBeans;
  private String mSortByKey;

  @Override
  public int getLayoutId() {
    return R.layout.activity_sort_by;
  }

  @Override
  public void initView() {
    mTitleBar.setLeftBtnRes(R.drawable.filter_close);
    mSortByList = findViewById(R.id.list_sort_by);
  }

  @Override
  public void onInit(Bundle savedInstanceState) {
    mSortTypesBeans = (ArrayList<SortTypesBean>) getIntent().getSerializableExtra("data");
    mSortByKey = getIntent().getStringExtra("sort");
    // If no option is flagged as default, the key stays empty and is passed to the adapter as it
    // is.
    if (TextUtils.isEmpty(mSortByKey)) {
      for (SortTypesBean bean : mSortTypesBeans) {
        if (bean.isIs_default()) {
          mSortByKey = bean.getKey();
          break;
        }
      }
    }
    mAdapter = new SortByAdapter(mSortTypesBeans, mSortByKey);
    mAdapter.setOnItemClickListener(position -> {
      Intent intent = new Intent();
      intent.putExtra("result", mSortTypesBeans.get(position));
      setResult(RESULT_OK, intent);
      finish();
      // The same exit animation follows finish here and in onBackPressed. The title bar's left
      // button also goes through onBackPressed.
      overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
    });
    mSortByList.setLayoutManager(new LinearLayoutManager(mActivity));
    mSortByList.setAdapter(mAdapter);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
  }

  @Override
  protected void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.title_bar_left_btn:
        onBackPressed();
        break;
    }
  }
}
