/*
 * Sends a share link to the right target. Facebook, Twitter, Pinterest and Google+ share URLs open
 * the native app when its package is installed, otherwise ShareWebViewActivity loads the URL. geo,
 * mailto and tel links go to a view action. The instance lazily creates a Facebook
 * CallbackManager, so the host activity must pass its results to onActivityResult on this same
 * instance.
 */
package com.solreren.az.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solreren.az.ui.ShareWebViewActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class ShareManager {
    private CallbackManager mCallbackManager;

    public void share(Activity activity, String path) {
        // Strings that do not start with "http" go to the else branch. Only there are the geo,
        // mailto and tel forms handled.
        if (path.startsWith("http") || path.startsWith("https")) {
            // Only the Facebook branch returns. The later checks are separate ifs, so a URL that
            // contains more than one of their patterns runs each matching handler.
            if (path.contains("facebook.com/sharer/sharer.php")||path.contains("facebook.com/dialog/share")) {
                if (CommonUtil.isPackageInstalled(activity, "com.facebook.katana")) {
                    onFacebookShare(activity, path);
                } else {
                    toShareActivity(activity, path);
                }
                return;
            }

            if (path.contains("twitter.com/share")) {
                if (CommonUtil.isPackageInstalled(activity, "com.twitter.android")) {
                    onTwitterShare(activity, path);
                } else {
                    toShareActivity(activity, path);
                }
            }

            if (path.contains("pinterest.com/pin/create")) {
                if (CommonUtil.isPackageInstalled(activity, "com.pinterest")) {
                    onPinterestShare(activity, path);
                } else {
                    toShareActivity(activity, path);
                }
            }

            if (path.contains("plus.google.com/share")) {
                if (CommonUtil.isPackageInstalled(activity, "com.google.android.apps.plus")) {
                    onGoogleShare(activity, path);
                } else {
                    toShareActivity(activity, path);
                }
            }
        } else {
            // A non-http string with any other scheme is ignored and nothing opens.
            if (path.startsWith("geo:0,0?q=") || path.startsWith("mailto:") || path.startsWith("tel:")) {
                ActivityUtil.toActionView(activity, Uri.parse(path));
            }
        }

    }

    public void onFacebookShare(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The callback manager must exist before registerCallback below. It is created on the
        // first Facebook share and reused after that.
        if (mCallbackManager == null) {
            initFacebook();
        }

        // The link is parsed first and each parameter decoded once. The target is then read from
        // "u", or from "href" for the dialog form.
        Uri linkUri = Uri.parse(url);
        String shareUrl = linkUri.getQueryParameter("u");
        //https://www.facebook.com/sharer/sharer.php?u=xxxx
        if (TextUtils.isEmpty(shareUrl)) {
            //https://www.facebook.com/dialog/share?app_id=YOUR_APP_ID&display=popup&href=xxxx&redirect_uri=xxxx
            shareUrl = linkUri.getQueryParameter("href");
        }

        // With neither "u" nor "href" there is no link to share, so no dialog opens.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                L.v("Facebook分享成功");
            }

            @Override
            public void onCancel() {
                L.v("Facebook分享取消");
            }

            @Override
            public void onError(FacebookException error) {
                L.v("Facebook分享失败");
            }
        });
        // If the SDK reports that link content cannot be shown, the method ends without any
        // dialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl)).build();
            ShareDialog.show(activity, linkContent);
        }
    }


    /**
     * The web view gets the full original share URL, not the extracted target, under the extra
     * "argumentUrl".
     */
    private void toShareActivity(Activity activity, String url) {
        Intent shareIntent = new Intent(activity, ShareWebViewActivity.class);
        shareIntent.putExtra("argumentUrl", url);
        activity.startActivity(shareIntent);
    }


    public void onTwitterShare(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri linkUri = Uri.parse(url);
        String shareUrl = linkUri.getQueryParameter("url");
        String text = linkUri.getQueryParameter("text");
        String via = linkUri.getQueryParameter("via");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            builder.append(shareUrl);
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(via)) {
            builder.append("via ");
            builder.append("@");
            builder.append(via);
        }

        try {
            TweetComposer.Builder builder1 = new TweetComposer.Builder(activity)
                    .text(builder.toString());
            builder1.show();
        } catch (Exception e) {
            L.e(e.toString());
        }
    }


    /**
     * The whole URL is decoded once, then "media", "url" and "description" are read from it. A
     * link with no "url" is dropped.
     */
    public void onPinterestShare(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String logDecodeUrl = CommonUtil.urlDecode(url);
        String mediaUrl = CommonUtil.getQueryParameterFromUrl(logDecodeUrl, "media");
        String shareUrl = CommonUtil.getQueryParameterFromUrl(logDecodeUrl, "url");
        String des = CommonUtil.getQueryParameterFromUrl(logDecodeUrl, "description");
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // The values go into the template as they are, with no re-encoding. A missing media or
        // description is formatted as the text "null".
        String shareUrl2 = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s", shareUrl, mediaUrl, des);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl2));
        // Pinning the package sends the intent only to the Pinterest app. If that app is absent,
        // the exception below shows a toast instead.
        sendIntent.setPackage("com.pinterest");
        try {
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            CommonUtil.toastS(activity, "Please Install Pinterest");
        }
    }

    /**
     * Needs a "url" parameter. The intent is started for a result with request code 0.
     */
    public void onGoogleShare(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String shareUrl = Uri.parse(url).getQueryParameter("url");
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        Intent shareIntent = new PlusShare.Builder(activity)
                .setText("share")
                .setType("text/plain")
                .setContentUrl(Uri.parse(shareUrl))
                .getIntent();
        activity.startActivityForResult(shareIntent, 0);
    }

    /**
     * Each call replaces the current manager, so a callback registered on the old one no longer
     * receives results.
     */
    public void initFacebook() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Results are dropped until a Facebook share has created the manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
