/*
 * Receives an external deep link, either as intent data or through startActivity, and turns it
 * into in-app navigation, then finishes. The link is URL-decoded and split into host and path. The
 * host picks the target: no host opens the main screen, "url" routes the u query value through
 * Router, "tab" opens the main screen on the tab named by the path, and "native" parses the local
 * query value as JSON into a UriBean. A link that matches none of these but is a plain http or
 * https address is handed to the main screen as a push URL.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.Router;
import com.solreren.az.bean.UriBean;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * 接收处理外部deeplink
 * 有些逻辑需要转成本地url跳转
 */
public class ParseDeepLinkActivity extends Activity {
    private static final String TAG = "ParseDeepLinkActivity";

    private static final String deepLinkRegexTab = "azazie://tab/([a-z])+$"; // 例：solreren://tab/home
    private static final String deepLinkRegexUrl = "azazie://url/?*u=*";

    /**
     * Nothing happens for an empty link or when there is no live top activity to start from.
     */
    public static void startActivity(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        Activity activity = SolrerenApplication.getApplication().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, ParseDeepLinkActivity.class);
        intent.setData(Uri.parse(deepLink));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseDeeplink();
    }

    private void parseDeeplink() {
        String path = null;
        String host;
        String dataString = null;
        if (null != getIntent() && !TextUtils.isEmpty(getIntent().getDataString())) {
            dataString = getIntent().getDataString();//完整的deeplink
            try {
                // If decoding throws, dataString keeps its raw, undecoded value.
                dataString = URLDecoder.decode(dataString, "UTF-8");
                L.v("data string:" + dataString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(dataString)) {
            Uri uri = Uri.parse(dataString);
            path = uri.getPath(); // 例：/home
            host = uri.getHost(); // 例：url
        } else {
            host = path = null;
        }
        // A path such as "/home" becomes "home", which the tab branch passes on as the tab name.
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        L.v(TAG + " deepLink path:" + path + ",host:" + host);
        String uri1 = "https://([a-z0-9]\\-)+[.azazie.][a-z0-9]+";
        if (dataString != null) {
            Pattern.compile(uri1).matcher(dataString).matches();
        }

        // A null host covers both a missing link and a link without a host part.
        if (host == null) {
            ActivityUtil.toMainActivity(this, null);
        } else if (TextUtils.equals(HOST_URL, host)) {
            // Query values are read from the original intent data, not from the decoded string;
            // Uri.getQueryParameter decodes them itself. An empty value routes nowhere, but the
            // activity still finishes.
            String uri = getQueryParameter(QUERY_URL);
            if (!TextUtils.isEmpty(uri)) {
                Router.routerByUrl(this, uri);
            }
        } else if (TextUtils.equals(HOST_TAB, host) && !TextUtils.isEmpty(path)) {
            L.v(TAG + " tab :" + path);
            ActivityUtil.toMainActivity(this, path);
        } else if (TextUtils.equals(HOST_NATIVE, host)) {
            String tab = getQueryParameter(QUERY_TAB);
            String uri = getQueryParameter(QUERY_LOCAL);
            L.v(TAG + " native tab: " + tab + ", uri:" + uri);

            UriBean uriBean = null;
            // Malformed JSON leaves uriBean null, and the main screen is still opened with an
            // empty tab.
            try {
                if (!TextUtils.isEmpty(uri)) {
                    uriBean = new Gson().fromJson(uri, UriBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ActivityUtil.toMainActivity(this, "", uriBean);
        } else if (CommonUtil.isMatched(dataString, "^http[s]?://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?$")) {
            ActivityUtil.toMainActivityWithPushUrl(this, dataString);
        }
        // Every branch, including an unmatched link, ends here, so this activity never stays on
        // screen.
        finish();
    }

    private static final String HOST_TAB = "tab";
    private static final String HOST_URL = "url";
    private static final String HOST_NATIVE = "native";

    private static final String QUERY_URL = "u";
    private static final String QUERY_TAB = "tab";
    private static final String QUERY_LOCAL = "local";

    /**
     * Returns null when there is no intent, no data or no key; otherwise it returns the decoded
     * query value, or null if the key is absent.
     */
    private String getQueryParameter(String key) {
        Intent intent = getIntent();
        String value = null;

        if (null != intent && null != intent.getData() && null != key) {
            value = intent.getData().getQueryParameter(key);
        }

        return value;
    }

    private String getHost() {
        Intent intent = getIntent();
        String value = null;

        if (null != intent && null != intent.getData()) {
            value = intent.getData().getHost();
        }

        return value;
    }

    private String getDeepLink() {
        Intent intent = getIntent();
        String value = null;

        if (null != intent && null != intent.getData()) {
            value = intent.getData().getPath();
        }

        return value;
    }
}
