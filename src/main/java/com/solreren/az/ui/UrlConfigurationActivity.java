/*
 * Lets the user choose or add the base host for web pages or for the API, depending on the "type"
 * extra. The list shows fixed hosts from a string array, followed by hosts saved earlier in Realm
 * as UrlHistory records tagged 4 for web or 3 for API. Tapping an entry, adding one through the
 * input dialog or long-pressing to remove one all save the choice under currentWebHost or
 * currentApiHost and return it to the caller as "data" with RESULT_OK. The one Realm instance
 * opened in onInit serves all of these and is closed in onDestroy.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.UrlConfigurationAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.KVUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UrlConfigurationActivity extends BaseActivity {
    /**
     * These values arrive in the "type" extra and are passed to CommonUtil.getUrlHost as the host
     * type.
     */
    public static final int TYPE_WEB_URL = 0;
    public static final int TYPE_API_URL = 1;

    private int mType;
    private UrlConfigurationAdapter mAdapter;
    private Realm mRealm;
    private RecyclerView mRecyclerView;
    private String mTitle;
    /**
     * Realm record type for this screen's hosts, set in initParams: 4 for web, 3 for API.
     */
    private int mUrlType;
    /**
     * Number of fixed hosts at the head of the list, given to the adapter so it can tell them
     * apart from saved ones.
     */
    private int mStaticUrlCount;

    private String mSelected;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onInit; the check skips it when it was never opened or is
        // already closed.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public void initView() {
        mTitleBar.setRightTextClick(v -> showInputDialog());
        mRecyclerView = $(R.id.configuration_recyclerview);
    }

    private void showInputDialog() {

        EditText editText = new EditText(UrlConfigurationActivity.this);

        // The dialog is pre-filled with the host currently in use.
        int hostType = isWebUrl()? TYPE_WEB_URL: TYPE_API_URL;
        String mInitValue = CommonUtil.getUrlHost(hostType);

        if(mUrlType == 0 && (mInitValue.endsWith(".com") || mInitValue.endsWith(".ca"))){
            mInitValue =  mInitValue.replace(".com","").replace(".ca","");
        }
        editText.setFocusable(true);

        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        dimen(R.dimen.dp_30));
        editText.setLayoutParams(layoutParams);
        editText.setText(mInitValue);

        AlertDialog.Builder inputDialog = new AlertDialog.Builder(UrlConfigurationActivity.this);

        inputDialog.setTitle("Type your host").setView(editText)
                .setNegativeButton(R.string.common_cancel, null);

        inputDialog.setPositiveButton(R.string.color_done,
                (dialog, which) -> {
                    Editable urlEditable = editText.getText();
                    // Blank input is ignored; otherwise the trimmed text goes to saveUrl.
                    if (!TextUtils.isEmpty(urlEditable)) {
                        String url = urlEditable.toString().trim();
                        saveUrl(url);
                    }
                }).show();
    }

    private boolean isWebUrl() {
        return mType == TYPE_WEB_URL;
    }

    /**
     * Only a host not already in the list is stored: a record with the current time and mUrlType
     * is written in one transaction, and the host then becomes the selection, is saved as current,
     * is added to the list and is sent back to the caller.
     */
    private void saveUrl(String url) {
        List<String> urls = mAdapter.getData();
        if (CheckNull.notNull(urls) && !urls.contains(url)) {
            mRealm.beginTransaction();
            UrlHistory record = new UrlHistory();
            record.setUrl(url);
            record.setTime(System.currentTimeMillis());
            record.setType(mUrlType);
            mRealm.copyToRealmOrUpdate(record);
            mRealm.commitTransaction();

            mSelected = url;
            KVUtils.putString(getKey(), mSelected);
            mAdapter.getData()
                    .add(url);
            mAdapter.select(mSelected)
                    .notifyDataSetChanged();
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", url));
        }
    }

    /**
     * Key-value key under which the current host for this screen's type is kept.
     */
    private String getKey() {
        return isWebUrl() ? "currentWebHost" : "currentApiHost";
    }

    public void onInit(Bundle savedInstanceState) {
        // Realm must be open and initParams must have run before getBaseUrls, which uses both
        // mRealm and mUrlType.
        mTitleBar.setTitleClick(null);
        mRealm = Realm.getDefaultInstance();
        initParams();

        int hostType = isWebUrl()? TYPE_WEB_URL: TYPE_API_URL;
        mSelected = CommonUtil.getUrlHost(hostType);

        // getBaseUrls is evaluated as the constructor argument before staticUrlCount reads
        // mStaticUrlCount, so the count is already set when it is passed.
        mAdapter = new UrlConfigurationAdapter(getBaseUrls()).staticUrlCount(mStaticUrlCount)
                .select(mSelected);
        // Saves the tapped host as current and returns it to the caller.
        mAdapter.setOnItemClickListener(position -> {
            List<String> urls = mAdapter.getData();
            String host = urls.get(position);

            KVUtils.putString(getKey(), host);
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", host));
        });
        // Removes the pressed host from the list and from Realm, then makes the entry now at index
        // 2 the selection, saves it and returns it.
        mAdapter.setOnItemLongClickListener(position -> {
            List<String> urls = mAdapter.getData();
            String remove = urls.remove(position);
            deleteUrl(remove);
            mAdapter.notifyItemRemoved(position);

            mSelected = urls.get(2);
            mAdapter.select(mSelected);
            mAdapter.notifyItemChanged(2);

            KVUtils.putString(getKey(), mSelected);
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", mSelected));
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Finds records of this screen's type with the given host and deletes the first one found.
     */
    private void deleteUrl(String remove) {
        RealmResults<UrlHistory> results = mRealm.where(UrlHistory.class)
                .equalTo("type", mUrlType)
                .equalTo("url", remove)
                .findAll();
        if (CheckNull.notNull(results)) {
            mRealm.beginTransaction();
            results.get(0)
                    .deleteFromRealm();
            mRealm.commitTransaction();
        }
    }

    private void initParams() {
        // With no "type" extra the screen works on web hosts.
        mType = getIntent().getIntExtra("type", TYPE_WEB_URL);
        mTitle = isWebUrl() ? "Web Base Url" : "API Base Url";
        mTitleBar.setTitle(mTitle);

        mUrlType = isWebUrl() ? 4 : 3;
    }

    /**
     * Fixed hosts come first and saved ones after, e.g. 3 fixed and 2 saved give 5 entries with
     * mStaticUrlCount 3. The array is copied into an ArrayList because Arrays.asList is
     * fixed-size, and saveUrl and the long-press handler add to and remove from this list.
     */
    private List<String> getBaseUrls() {
        String[] staticUrls;
        if (isWebUrl()) {
            int[] arrayId = {R.array.url_configuration_web};
            staticUrls = stringArray(arrayId[0]);
        } else {
            int[] arrayId = {R.array.url_configuration_api_new};
            staticUrls = stringArray(arrayId[0]);
        }
        List<String> dynamicUrls = loadBaseUrlsFromDb(mUrlType);
        List<String> urls = new ArrayList<>(Arrays.asList(staticUrls));
        mStaticUrlCount = urls.size();

        if (CheckNull.notNull(dynamicUrls)) {
            urls.addAll(dynamicUrls);
        }
        return urls;
    }

    /**
     * Collects the host of each record with the given type; returns null when CheckNull rejects
     * the results, and getBaseUrls then uses only the fixed hosts.
     */
    private List<String> loadBaseUrlsFromDb(int urlType) {
        RealmResults<UrlHistory> results = mRealm.where(UrlHistory.class)
                .equalTo("type", urlType)
                .findAll();

        if (CheckNull.notNull(results)) {
            List<String> urls = new ArrayList<>();

            mRealm.beginTransaction();
            List<UrlHistory> histories = mRealm.copyToRealm(results);
            mRealm.commitTransaction();
            for (UrlHistory history : histories) {
                urls.add(history.getUrl());
            }
            return urls;
        }
        return null;
    }

    public int getLayoutId() {
        return R.layout.activity_url_configuration;
    }

}
