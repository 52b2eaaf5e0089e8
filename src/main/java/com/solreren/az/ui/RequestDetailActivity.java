/*
 * Shows one recorded HTTP exchange, a UrlHistory passed as the "data" extra: the method and URL,
 * any request body, and the response code followed by either the body or the response message.
 * Tapping any of the three text views copies its full text to the clipboard.
 */
package com.solreren.az.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.utils.CommonUtil;

public class RequestDetailActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mRequestBody;
    private TextView mContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_detail;
    }

    @Override
    public void initView() {
        // setClickListener routes taps on these views to onViewClick, which copies their text.
        mTitle = setClickListener(R.id.request_title);
        mRequestBody = setClickListener(R.id.request_body);
        mContent = setClickListener(R.id.body);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        UrlHistory data = (UrlHistory) getIntent().getSerializableExtra("data");
        String title = data.getMethod() + "-->" + data.getUrl();
        mTitle.setText(title);
        // request body
        String requestBody = data.getRequestBody();
        if (!TextUtils.isEmpty(requestBody)) {
            // append keeps any text the view already holds and adds the request body after it;
            // nothing is added when the body is empty.
            mRequestBody.append("request body-->" + requestBody);
        }
        String body = data.getBody();
        String responseMsg = data.getResponseMsg();
        int responseCode = data.getResponseCode();
        mContent.setText("code--> " + responseCode);
        // The body wins over the message. With code 404, an empty body and message "Not Found",
        // the view reads "code--> 404   Not Found" on one line; a body goes on a new line instead.
        if (!TextUtils.isEmpty(body)) {
            mContent.append("\n");
            mContent.append("body--> " + body);
        } else if (!TextUtils.isEmpty(responseMsg)) {
            mContent.append("   " + responseMsg);
        }
        // The bar title pairs the method with the response code, for example "GET-->200".
        mTitleBar.setTitle(data.getMethod() + "-->" + data.getResponseCode());
    }

    private void copyToClipBoard(String message) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip is created with a null label, so only the plain text matters.
        ClipData clip = ClipData.newPlainText(null, message);
        clipboardManager.setPrimaryClip(clip);
        CommonUtil.toastS(this, "copy successfully!");
    }

    @Override
    protected void onViewClick(View v) {
        if (v instanceof TextView) {
            copyToClipBoard(((TextView) v).getText().toString());
        }
    }
}
