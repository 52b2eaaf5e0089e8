/*
 * Lists the UrlHistory records stored in Realm for the type in the "type" extra (default 1),
 * newest first, with the count shown in the title. Loading and clearing each do their Realm work
 * on the io scheduler with their own Realm instance, then switch to the main thread to update the
 * adapter and the title. Each load deletes all records beyond the newest PAGE_SIZE, so the stored
 * history is trimmed every time the screen opens. A tap opens the request detail screen or copies
 * the URL, depending on the type.
 */
package com.solreren.az.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.UrlHistoryAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UrlHistoryActivity extends BaseActivity {


    private UrlHistoryAdapter mAdapter;

    /**
     * Most records kept per type, e.g. 70 stored leaves 66 after a load, with the 4 oldest
     * deleted.
     */
    private final int PAGE_SIZE=66;
    //url  type 1: click to open requestDetailActivity  2: click to copy

    private int mType;
    private RecyclerView mRecyclerView;
    public void initView() {
        mTitleBar.setTitleClick(null);
        mRecyclerView = $(R.id.recycler_view);

    }
    public void onInit(Bundle savedInstanceState) {
        // The type also filters the Realm queries; type 1 is titled API history and any other type
        // web browsing history.
        mType = getIntent().getIntExtra("type", 1);
        mTitleBar.setRightTextClick(v -> clearData());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UrlHistoryAdapter();
        // Type 1 passes the whole record to RequestDetailActivity under "data", type 2 copies its
        // URL, and other types do nothing.
        mAdapter.setOnItemClickListener(position -> {
            List<UrlHistory> data = mAdapter.getData();
            UrlHistory history = data.get(position);
            if (mType == 1) {
                startActivity(new Intent(this, RequestDetailActivity.class).putExtra("data", history));
            } else if(mType == 2) {
                copyToClipBoard(history.getUrl());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initLoadHistory();

    }

    private void copyToClipBoard(String url) {
        ClipboardManager cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the URL on the clipboard as plain text with no label, then confirms with a toast.
        ClipData clipData = ClipData.newPlainText(null, url);
        cb.setPrimaryClip(clipData);
        CommonUtil.toastS(this,"copy successfully!");
    }

    private void updateTitle(int count) {
        String title = mType == 1 ? "Api History ("+count+")" : "Web Browsing History ("+count+")";
        mTitleBar.setTitle(title);
    }

    /**
     * Deletes every record of this type. The result is true only when CheckNull accepts the
     * results, and only then is the list emptied and the title count set to 0.
     */
    private void clearData() {
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            RealmResults<UrlHistory> results = realm.where(UrlHistory.class)
                                    .equalTo("type", mType)
                                    .findAll();
                            if (CheckNull.notNull(results)) {
                                realm.beginTransaction();
                                results.deleteAllFromRealm();
                                realm.commitTransaction();
                                return true;
                            }
                            return false;
                        } finally {
                            // Realm instances are bound to the thread that opened them, so the
                            // worker closes its own instance in finally, even when the work
                            // throws.
                            realm.close();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        if (isSuccess) {
                            mAdapter.updateData(null);
                            updateTitle(0);
                        }
                    }
                });
    }

    private void initLoadHistory() {
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String,List<UrlHistory>>() {
                    @Override
                    public List<UrlHistory> call(String s) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            RealmResults<UrlHistory> results = realm.where(UrlHistory.class)
                                    .equalTo("type", mType)
                                    .sort("time", Sort.DESCENDING)
                                    .findAll();
                            if(CheckNull.notNull(results)) {
                                int size = results.size();
                                if (size>PAGE_SIZE) {
                                    // The results are sorted by time, newest first, so each
                                    // deleteLastFromRealm removes the oldest remaining record.
                                    int redundantNum = size-PAGE_SIZE;//redundant number
                                    realm.beginTransaction();
                                    for (int i = 0; i < redundantNum; i++) {
                                        results.deleteLastFromRealm();
                                    }
                                    realm.commitTransaction();
                                }
                            }
                            // copyFromRealm returns plain objects, so the main thread can still
                            // use the list after this instance is closed.
                            return realm.copyFromRealm(results);
                        } finally {
                            realm.close();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UrlHistory>>() {
                    @Override
                    public void call(List<UrlHistory> items) {
                        // A null list counts as 0 for the title.
                        int count = CheckNull.notNull(items) ? items.size() : 0;
                        updateTitle(count);
                        mAdapter.updateData(items);
                    }
                });
    }

    public int getLayoutId() {
        return R.layout.activity_url_history;
    }

}
