/*
 * A settings screen that shows the web and API base URLs, user identifier, app version, device
 * identifiers and access token, and lets the user copy, change or reset them. Tapping an info row
 * copies that row's displayed text to the clipboard. The two URL rows open
 * UrlConfigurationActivity for a result, using the type as the request code, and onActivityResult
 * puts the returned URL on screen. The apply button rebuilds app data and hosts, notifies the
 * React Native side and restarts into MainActivity. onInit fills the text views bound in initView,
 * so initView has to run first.
 */
package com.solreren.az.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Config;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.Token;
import com.solreren.az.manager.BundleInfoUtils;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.FileUtil;
import com.solreren.az.utils.L;

import java.util.HashMap;
import java.util.Map;

public class AppConfigurationActivity extends BaseActivity {
    private TextView mWebBaseUrlText;
    private TextView mApiBaseUrlText;
    private TextView mIdentifierText;
    private TextView mVersionText;
    private TextView mImeiText;
    private TextView mTokenText;
    private TextView mAndroidIdText;
    private TextView mActivityText;
    private TextView mAirshipId;
    private String mWebBaseUrl;
    private String mApiBaseUrl;
    private String mIdentifier;
    private String mVersion;
    private String mAccessToken;
    private String mAndroidId;
    private String mImei;
    /**
     * Filled with NoticePresenter.getFakeDayInMinutes(); a stored value of 5 gives "Edit activity
     * days, < 5 min = 1 day >".
     */
    private final String activityDaysFormat = "Edit activity days, < %d min = 1 day >";

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_information;
    }

    /**
     * The type doubles as the request code, so onActivityResult can tell which URL came back: 0 is
     * the web URL and 1 is the API URL.
     */
    private void toUrlSelectionActivity(int type){
        Intent intent = new Intent(this,UrlConfigurationActivity.class);
        intent.putExtra("type",type);
        startActivityForResult(intent,type);
    }
    @Override
    public void initView() {
        mTitleBar.setTitleClick(null);
        mWebBaseUrlText = (TextView) $(R.id.info_web_url_value);
        setClickListener(R.id.info_browsing_history);
        mApiBaseUrlText = (TextView) $(R.id.info_api_url_value);
        setClickListener(R.id.info_api_history);
        setClickListener(R.id.info_uri_edit);
        // setClickListener returns the clicked view, so this row is both the click target and the
        // text that updateActivityText rewrites.
        mActivityText = (TextView) setClickListener(R.id.info_activity_edit);
        mIdentifierText = (TextView) $(R.id.info_identifier_value);
        mVersionText = (TextView) $(R.id.info_version_value);
        mImeiText = (TextView) $(R.id.info_imei_value);
        mAndroidIdText = (TextView) $(R.id.info_androidid_value);
        mTokenText = (TextView) $(R.id.info_accesstoken_value);
        mAirshipId = (TextView) $(R.id.info_airshipid_value);
        setClickListener(R.id.info_api_url);
        setClickListener(R.id.info_webview_url);
        setClickListener(R.id.info_identifier);
        setClickListener(R.id.info_version);
        setClickListener(R.id.info_androidid);
        setClickListener(R.id.info_accesstoken);
        setClickListener(R.id.info_imei);

        // Deletes the bundle download, script and zip directories, then saves a null module info
        // list so the stored list no longer describes files that are gone.
        $(R.id.clear_rn_cache).setOnClickListener(v -> {
            FileUtil.deleteFile(FileUtil.getBundleDownloadFileDir(this).getAbsolutePath());
            FileUtil.deleteFile(FileUtil.getBundleScriptDir(this).getAbsolutePath());
            FileUtil.deleteFile(FileUtil.getBundleZipsFileDir(this).getAbsolutePath());
            BundleInfoUtils.saveLocalModuleInfoList(null);
            CommonUtil.toastS(this, "local rn files has been deleted!");
        });
        // Config.resetAppData runs before Config.initHost so the hosts are set up on the reset
        // state. The two events tell React Native that the API host and the access token changed,
        // and only then is the app restarted into MainActivity.
        $(R.id.info_apply_btn).setOnClickListener(v -> {
            Config.resetAppData();
            Config.initHost();
            Map<String, Object> map = new HashMap<>();
            map.put("eventType", "AZAPIHostDidChangeEvent");
            RNEventManager.sendEvent("nativeConfigureChange", map);
            RNEventManager.sendEvent("AccessTokenChangeEvent", null);
            ActivityUtil.restartToActivity(this, MainActivity.class);
        });
    }

    @Override
    public void onInit(Bundle bundle) {
        mWebBaseUrl = CommonUtil.getUrlHost(0);
        mApiBaseUrl = CommonUtil.getUrlHost(1);
        mWebBaseUrlText.setText(mWebBaseUrl);
        mApiBaseUrlText.setText(mApiBaseUrl);
        mIdentifier = Config.getNameUserId();
        mIdentifierText.setText(mIdentifier);
        mVersion = CommonUtil.getVersion(false);
        mAndroidId = Constant.Device.androidId;
        mImei = Constant.Device.IMEI;
        mAccessToken = Token.getToken();
        // The app version is followed by the local main bundle version in brackets, for example
        // "1.0(7)".
        String combineVersion = mVersion + "(" + BundleInfoUtils.getLocalMainVersion() + ")";
        mVersionText.setText(combineVersion);
        mAndroidIdText.setText(mAndroidId);
        mImeiText.setText(mImei);
        mTokenText.setText(mAccessToken);
        mAirshipId.setText(CommonUtil.getAirshipChannelId());
        updateActivityText();
    }

    private void updateActivityText() {
        mActivityText.setText(String.format(activityDaysFormat, NoticePresenter.getFakeDayInMinutes()));
    }

    private void copyToClipBoard(String value) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, value));
        CommonUtil.toastS(this, "copy successfully!");
    }

    /**
     * Returns "" rather than null, so onViewClick's isEmpty check simply skips copying an empty
     * row.
     */
    private String getContent(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return "";
        }
        return textView.getText().toString();
    }
    private void toUrlHistoryActivity(int type){
        startActivity(new Intent(this, UrlHistoryActivity.class).putExtra("type",type));
    }

    /**
     * The number input type allows only unsigned digits, and the field starts with the current
     * minutes-per-day value.
     */
    private void showInputDialog() {
        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFocusable(true);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen(R.dimen.dp_30)));
        editText.setText(NoticePresenter.getFakeDayInMinutes() + "");
        AlertDialog.Builder inputDialog =new AlertDialog.Builder(this);
        inputDialog.setTitle("How many minutes = 1 day?").setView(editText).
                setNegativeButton(R.string.common_cancel, null);
        inputDialog.setPositiveButton(R.string.color_done,
                (dialog, which) -> {
                    Editable editable = editText.getText();
                    // An empty field closes the dialog without saving, so the old value stays.
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            // Integer.valueOf throws on values outside the int range, such as
                            // 3000000000; the exception is caught and logged, and the old value is
                            // kept.
                            NoticePresenter.saveFakeDayInMinutes(Integer.valueOf(editable.toString()));
                            updateActivityText();
                        } catch (Exception ex) {
                            L.v("the text you typed is not a number");
                        }
                    }
                });
        inputDialog.show();
    }

    @Override
    public void onViewClick(View v) {
        // Navigation cases either return early or leave value null, so the clipboard step at the
        // end runs only for the five text rows.
        String value = null;
        switch (v.getId()) {
            case R.id.info_api_url:
                toUrlSelectionActivity(1);
                return;
            case R.id.info_webview_url:
                toUrlSelectionActivity(0);
                return;
            case R.id.info_identifier:
                value = getContent(mIdentifierText);
                break;
            case R.id.info_version:
                value = getContent(mVersionText);
                break;
            case R.id.info_androidid:
                value = getContent(mAndroidIdText);
                break;
            case R.id.info_accesstoken:
                value = getContent(mTokenText);
                break;
            case R.id.info_imei:
                value = getContent(mImeiText);
                break;
            case R.id.info_browsing_history:
                toUrlHistoryActivity(2);
                return;
            case R.id.info_api_history:
                toUrlHistoryActivity(1);
                return;
            case R.id.info_activity_edit:
                showInputDialog();
                break;
            case R.id.info_uri_edit:
                startActivity(new Intent(this,PushUriEditActivity.class));
                break;
        }
        if (!TextUtils.isEmpty(value)) {
            copyToClipBoard(value);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection, or one with no data, leaves the shown URL and its field
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String url = data.getStringExtra("data");
        // requestCode is the type that toUrlSelectionActivity passed in; any other code is
        // ignored.
        switch (requestCode) {
            case 0:
                mWebBaseUrlText.setText(mWebBaseUrl = url);
                break;
            case 1:
                mApiBaseUrlText.setText(mApiBaseUrl = url);
                break;
            default:
        }
    }
}
