/*
 * Drives a WebView hosted by a Fragment. It configures the settings, the JavaScript bridge and the
 * web and chrome clients, then sends page loads and injected scripts through one Handler in posted
 * order. Navigation the page attempts is intercepted and posted as PROCESS_URL. processUrl then
 * keeps it in this WebView, opens a new web or cart screen, hands it to the native router or share
 * apps, or fires a system intent. Page scripts call JavaScriptBridge, whose posted messages are
 * decoded by receiveJsMessage and handleDispatchCallBack; replies go back as javascript: URLs
 * through loadData. Upload callbacks wait in fields until onActivityResult answers them. resume,
 * pause and destroy must follow the host lifecycle.
 */
package com.solreren.az.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.appsflyer.AppsFlyerLib;
import com.solreren.az.R;
import com.solreren.az.base.Constant;
import com.solreren.az.base.Router;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.RecentlyViewHistoryBean;
import com.solreren.az.bean.Token;
import com.solreren.az.bean.UriBean;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.presenter.contract.WebLogicContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.FileUtil;
import com.solreren.az.utils.JSUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.LuckyDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.urbanairship.UAirship;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity and fragment fields are filled only when the view is a Fragment; most share,
 * routing and chooser actions return early when either is missing.
 */
public class WebLogicPresenter implements WebLogicContract.Presenter {

	/**
	 * Message codes read by MyHandler. LOAD_DATA and PROCESS_URL carry a String in obj; for
	 * LOAD_DATA it may be a page URL or a javascript: snippet.
	 */
	public static final int LOAD_DATA = 1;
	public static final int RELOAD_PAGE = 2;
	public static final int PROCESS_URL = 3;
	public static final int DISPATCH_CALL_BACK = 4;
	public static final int RECEIVE_JS_MESSAGE = 5;

	/**
	 * Set by setShouldReloadPage or by an OK result for request code 2005, and consumed once by
	 * shouldReloadPage on the next resume.
	 */
	private boolean mNeedReload = false;
	/**
	 * Starts true; the page clears it with presented_url_cancel_closewarning, and the host reads
	 * it through shouldShowCloseWarning.
	 */
	private boolean mNeedCloseWarning = true;

	private WebLogicContract.View mLogicView;

	/**
	 * Set only in the constructor, and only when the view is a Fragment. getActivity is read once
	 * there, so a fragment that is not yet attached leaves mActivity null.
	 */
	private Activity mActivity;
	private Fragment mFragment;

	private WebSettings mSettings;
	private WebView mWebView;
	private JavaScriptBridge mJsBridge;

	/**
	 * Target file of the last camera intent. onActivityResult reads it back for request 2004; each
	 * capture reuses the same path and replaces the previous photo.
	 */
	private File cameraFile = null;

	private CallbackManager mCallbackManager;

	private CustomAlertDialog mSslErrorDialog;

	private String mPageTitle;
	private String mCurrentUrl;
	/**
	 * 1002 makes processUrl load every URL in place, except a pinterest: scheme, and skip all
	 * other routing.
	 */
	private int mPageType = 0;
	/**
	 * Set by onReceivedError and cleared at the start of each LOAD_DATA or RELOAD_PAGE message.
	 */
	private boolean mIsFailed = false;
	private boolean isOnPause;

	/**
	 * Pending WebView upload callbacks. onFileChooser answers one of them and then clears it. When
	 * both are null, a chooser result is treated as started by script (see fileChooserFromJs).
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageForAndroid5;
	private String mPageUrl;

	/**
	 * Page tag reported by notify_page_type; reloadPageByPageTag compares incoming tags against
	 * it.
	 */
	private String mPageTag;

	/**
	 * Bound to the looper of the thread that builds the presenter. Bridge methods run on a WebView
	 * binder thread, so they post here instead of touching the WebView themselves.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Static, and holds the presenter weakly, so queued messages do not keep a finished presenter
	 * alive.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<WebLogicPresenter> mWebLogicPresenter;

		MyHandler(WebLogicPresenter webLogicPresenter) {
			mWebLogicPresenter = new WeakReference<>(webLogicPresenter);
		}

		@Override
		public void handleMessage(Message msg) {
			WebLogicPresenter webLogicPresenter = mWebLogicPresenter.get();
			// The presenter has been collected; the message is dropped.
			if (webLogicPresenter == null) {
				return;
			}
			switch (msg.what) {
				case LOAD_DATA:
					// The failure flag and error layout are reset before each load, so an earlier
					// error does not linger over the new page.
					if (webLogicPresenter.mWebView != null && msg.obj instanceof String) {
						webLogicPresenter.mIsFailed = false;
						webLogicPresenter.mLogicView.hideErrorLayout();
						String url = (String)msg.obj;
						webLogicPresenter.mWebView.loadUrl(url);
						// The network check runs after loadUrl is called, so the load is still
						// requested. The view gets error code 0 with null description and URL.
						if (!CommonUtil.isNetworkAvailable(webLogicPresenter.mActivity)) {
							L.v("loadData Network is not Available");
							webLogicPresenter.mLogicView.onLoadPageError(0, null, null);
						}
					}
					break;
				case RELOAD_PAGE:
					if (webLogicPresenter.mWebView != null) {
						webLogicPresenter.mIsFailed = false;
						webLogicPresenter.mLogicView.hideErrorLayout();
						webLogicPresenter.mWebView.reload();
						if (!CommonUtil.isNetworkAvailable(webLogicPresenter.mActivity)) {
							L.v("loadData Network is not Available");
							webLogicPresenter.mLogicView.onLoadPageError(0, null, null);
						}
					}
					break;
				case PROCESS_URL:
					if (webLogicPresenter.mWebView != null && msg.obj instanceof String) {
						webLogicPresenter.processUrl((String)msg.obj);
					}
					break;
				case DISPATCH_CALL_BACK:
					// obj is cast without a check, so a null payload reaches
					// handleDispatchCallBack or receiveJsMessage, which fail to parse it and
					// return.
					webLogicPresenter.handleDispatchCallBack((String)msg.obj);
					break;
				case RECEIVE_JS_MESSAGE:
					webLogicPresenter.receiveJsMessage((String)msg.obj);
					break;
			}
		}
	}

	/**
	 * The callback manager built by initFacebook is later fed every activity result in
	 * onActivityResult.
	 */
	public WebLogicPresenter(WebLogicContract.View logicView) {
		mLogicView = logicView;
		if (mLogicView instanceof Fragment) {
			mFragment = (Fragment)logicView;
			mActivity = mFragment.getActivity();
		}
		initFacebook();
	}

	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	@Override
	public void initWebView(WebView webView, String pageUrl) {
		// mPageUrl keeps the first URL for the life of the presenter and is the base that checkUrl
		// compares against; mCurrentUrl follows later routed URLs.
		this.mWebView = webView;
		this.mPageUrl = pageUrl;
		mCurrentUrl = pageUrl;

		mSettings = mWebView.getSettings();

		mSettings.setJavaScriptEnabled(true);
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mSettings.setAllowFileAccess(true);
		mSettings.setAllowContentAccess(true);

		mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mSettings.setDomStorageEnabled(true);
		mSettings.setDatabaseEnabled(true);

		mSettings.setLoadWithOverviewMode(true);
		mSettings.setUseWideViewPort(true);

		mSettings.setPluginState(WebSettings.PluginState.ON);
		// From Lollipop on, HTTP subresources are refused on HTTPS pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// Remote debugging of the WebView is on only when the application's debuggable flag is
		// set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled((mWebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		mSettings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.name());

		mJsBridge = new JavaScriptBridge();
		// Page scripts reach the bridge's @JavascriptInterface methods through a global named
		// SOLREREN.
		mWebView.addJavascriptInterface(mJsBridge, "SOLREREN");

		mWebView.setWebChromeClient(getWebChromeClient());

		mWebView.setWebViewClient(getWebViewClient());

		// The saved file takes the URL's last path segment as its name. Storage permission is
		// asked for at runtime on Marshmallow and newer; when it is already granted, the download
		// starts at once.
		mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
			L.v("======Webview download url==== " + url + "=====mimeType====" + mimeType);

			if (!TextUtils.isEmpty(url)) {
				String filename = Uri.parse(url).getLastPathSegment();
				L.v("======Webview download url==== " + filename);
				if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
						RxPermissions rxPermissions = new RxPermissions(mActivity);
						rxPermissions.request(perms)
									 .observeOn(AndroidSchedulers.mainThread())
									 .subscribe(granted -> {
										 if (granted) {
											 CommonUtil.downloadFiles(mActivity, url, filename);
										 } else if (mActivity != null){
											 CommonUtil.showMissingPermissionDialog(mActivity,
													 CommonUtil.getString(R.string.main_lack_permission_storage_title),
													 CommonUtil.getString(R.string.main_lack_permission_storage));
										 }
									 });
					}
				} else {
					CommonUtil.downloadFiles(mActivity, url, filename);
				}
			}
		});

		CommonUtil.setUserAgent(mSettings, false);

		// The first load is posted, so it runs after initWebView has returned and every client is
		// set.
		loadData(mPageUrl);
	}

	@Override
	public void setType(int type) {
		mPageType = type;
	}

	public boolean isPageLoadFailed() {
		return mIsFailed;
	}

	/**
	 * True if either reference is missing; the intent-starting methods need both.
	 */
	private boolean isActivityOrFragmentNull() {
		return mActivity == null || mFragment == null;
	}

	/**
	 * Matches by substring anywhere in the URL, so a query string that names one of these hosts
	 * also matches.
	 */
	private boolean checkHomePage(String u) {
		return u.contains("facebook.com") ||
			   u.contains("plus.google.com") ||
			   u.contains("instagram.com") ||
			   u.contains("pinterest.com") ||
			   u.contains("twitter.com");
	}

	/**
	 * Checked first in checkUrl, so a URL matching any of these hosts is never kept in this
	 * WebView by checkUrl.
	 */
	private boolean checkThirdUrl(String u) {
		return u.contains("facebook.com") ||
			   u.contains("plus.google.com") ||
			   u.contains("instagram.com") ||
			   u.contains("pinterest.com") ||
			   u.contains("twitter.com");
	}

	/*Returns true if the url is loaded in this WebView, false if it is opened in a new page*/
	private boolean checkUrl(String url) {
		// Rules are tried in order and the first match wins, so moving a rule changes the result.
		// They compare against mPageUrl, the page this presenter opened with, not the current
		// page. For example, opened on /showroom/a and navigating to /showroom/b gives true
		// through the showroom rule.
		boolean shouldOverride = false;
		String targetPath = Uri.parse(url).getPath();
		// Only the path is compared later, so a target that differs from the first page only by
		// query or host counts as the same page.
		String originPath = Uri.parse(mPageUrl).getPath();
		if (checkThirdUrl(url)) {
			return shouldOverride;
		}
		// URLs carrying a back= or continue= parameter stay in place, ahead of every page-specific
		// rule.
		if (url.contains("back=") || url.contains("continue=")) {
			return true;
		}
		if (url.contains("/sale_down.php")) {
			return true;
		}
		// From the help page, support-site links go to a new screen.
		if (mPageUrl.contains("shop.example/help") && url.contains("support.shop.example")) {
			return false;
		}
		if (mPageUrl.contains("support.shop.example") && (targetPath.equals("/hc/en-us") || targetPath.equals("/hc"))) {
			return true;
		}
		if (url.contains("/login.php?back=/write-review")) {
			return false;
		}
		if (mPageUrl.contains("/help") && url.contains("/account/orders.php")) {
			return false;
		}
		// From an order detail page, the payment step opens a new screen. This must come before
		// the broader payment-process rule, which would return true.
		if (mPageUrl.contains("/account/order.php?order_sn=") && url.contains("/checkout.php?act=checkout_payment_process")) {
			return false;
		}
		// The payment step stays in place unless it was reached to change the address.
		if (url.contains("/checkout.php?act=checkout_payment_process") && !url.contains("change_address=1")) {
			return true;
		}
		if (mPageUrl.contains("/checkout.php?act=checkout_payment_process") && url.contains("www.paypal.com")) {
			return false;
		}
		if (mPageUrl.contains("www.paypal.com") && url.contains("www.paypal.com")) {
			return true;
		}
		/*showroom */
		if (mPageUrl.contains("/showroom") && url.contains("/showroom")) {
			return true;
		}
		/*writeReviews*/
		if (url.contains("/write-review/")) {
			return true;
		}
		// Same path as the first page, for example the same listing with new query parameters,
		// stays in place.
		if (targetPath.equals(originPath)) {
			return true;
		}
		if (mPageUrl.contains("/checkout.php?act=checkout_login") &&
				(url.contains("/cart.php?isLoginBack=1") || url.contains("/account/orders.php"))) {
			return true;
		}
		if (mPageUrl.contains("/checkout.php?act=checkout_login") && url.contains("/checkout.php?act=checkout_payment_process")) {
			return true;
		}
		if (url.contains("/review_order.php") || url.contains("/checkout_success.php")) {
			return true;
		}
		if (mPageUrl.contains("/checkout.php?act=checkout_payment_process") &&
				(url.contains("/review_order.php") || url.contains("/account/order.php?order_sn="))) {
			return true;
		}
		if (mPageUrl.contains("support.shop.example") && (url.contains("/hc/en-us") || url.contains("/hc"))) {
			return true;
		}
		return shouldOverride;
	}

	/**
	 * content is the whole share URL. It is decoded, and its media, url and description parameters
	 * are placed into a pin-create URL aimed at the Pinterest app; a missing url parameter aborts.
	 */
	public void onPinterestShare(String content) {
		if (isActivityOrFragmentNull()) {
			return;
		}

		String pinUrl;
		if (TextUtils.isEmpty(content)) {
			return;
		}

		content = CommonUtil.urlDecode(content);
		String media = CommonUtil.getQueryParameterFromUrl(content, "media");
		String url = CommonUtil.getQueryParameterFromUrl(content, "url");
		String description = CommonUtil.getQueryParameterFromUrl(content, "description");

		if (TextUtils.isEmpty(url)) {
			return;
		}

		pinUrl = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s", url, media, description);
		Intent pinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pinUrl));
		// Limiting the intent to the app's package makes startActivity throw when the app is
		// absent, which the catch turns into a toast.
		pinIntent.setPackage("com.pinterest");
		try {
			mFragment.startActivity(pinIntent);
		} catch (ActivityNotFoundException e) {
			CommonUtil.toastS(mActivity, "Please Install Pinterest");
		}

	}

	/**
	 * The decoded share URL is opened with a plain view intent, with no package set.
	 */
	public void onGoogleShare(String content) {
		if (isActivityOrFragmentNull()) {
			return;
		}

		if (TextUtils.isEmpty(content)) {
			return;
		}

		content = CommonUtil.urlDecode(content);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
		try {
			mFragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CommonUtil.toastS(mActivity, "Please Install Google Plus");
		}
	}

	/**
	 * Also called from the constructor; the manager is handed every activity result.
	 */
	public void initFacebook() {
		mCallbackManager = CallbackManager.Factory.create();
	}

	/**
	 * The link to share is taken from the u parameter, or from href when u is empty; with neither,
	 * nothing is shown.
	 */
	public void onFacebookShare(String content) {
		if (isActivityOrFragmentNull()) {
			return;
		}

		if (TextUtils.isEmpty(content)) {
			return;
		}

		Uri contentUri = Uri.parse(content);
		String url = contentUri.getQueryParameter("u");
		if (TextUtils.isEmpty(url)) {
			url = contentUri.getQueryParameter("href");
		}

		if (isActivityOrFragmentNull() || TextUtils.isEmpty(url)) {
			return;
		}

		ShareDialog shareDialog = new ShareDialog(mActivity);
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
			public void onError(FacebookException e) {
				L.v("Facebook分享失败");
			}
		});
		// When the platform dialog cannot show link content, the method ends without any feedback.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
			ShareDialog.show(mActivity, linkContent);
			}
	}

	public void onTwitterShare(String content) {
		if (isActivityOrFragmentNull()) {
			return;
		}

		if (TextUtils.isEmpty(content)) {
			return;
		}

		Uri contentUri = Uri.parse(content);
		String url = contentUri.getQueryParameter("url");
		String text = contentUri.getQueryParameter("text");
		String via = contentUri.getQueryParameter("via");

		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			sb.append(text).append(" ");
		}

		if (!TextUtils.isEmpty(url)) {
			sb.append(url).append(" ");
		}

		if (!TextUtils.isEmpty(via)) {
			sb.append("via ").append("@").append(via);
		}

		try {
			new TweetComposer.Builder(mActivity)
					.text(sb.toString())
					.show();
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * Runs on the handler thread for every navigation the page attempts, because the web client
	 * hands all of them here. Empty URLs and about:blank are ignored.
	 */
	private void processUrl(final String url) {
		if (TextUtils.isEmpty(url) || TextUtils.equals("about:blank", url)) {
			return;
		}

		L.v("url:" + url);

		// Pinterest-scheme links open only when the app is installed; otherwise nothing happens.
		if (mPageType == 1002) {
			String scheme = Uri.parse(url).getScheme();
			if (TextUtils.equals("pinterest", scheme)) {
				if (CommonUtil.isPackageInstalled(mActivity, "com.pinterest")) {
					ActivityUtil.toActionView(mActivity, Uri.parse(url));
				}
			} else {
				loadData(url);
			}

			return;
		}

		// The http prefix also covers https. Schemes other than http, geo, mailto and tel fall
		// through and are ignored.
		if (url.startsWith("http") || url.startsWith("https")) {

			// On the live-chat widget page, its social sign-in links are dropped.
			if (mPageUrl.contains("zopim.com/widget/livechat.html") &&
					(url.contains("zopim.com/auth/google") ||
					 url.contains("zopim.com/auth/facebook"))) {
				return;
			}

			if (url.contains("play.google")) {
				gotoGooglePlay(url);
				return;
			}

			if (url.contains("support.shop.example/hc/en-us/articles")) {
				toNewActivity(url, 0);
				return;
			}

			// Each share link goes to the native app when its package is installed; otherwise the
			// web share page opens in a new screen.
			if (url.contains("facebook.com/sharer/sharer.php") || url.contains("facebook.com/dialog/share")) {
				if (CommonUtil.isPackageInstalled(mActivity, "com.facebook.katana")) {
					onFacebookShare(url);
				} else {
					toNewActivity(url, 1002);
				}
				return;
			}

			if (url.contains("twitter.com/share")) {
				if (CommonUtil.isPackageInstalled(mActivity, "com.twitter.android")) {
					onTwitterShare(url);
				} else {
					toNewActivity(url, 1002);
				}
				return;
			}

			if (url.contains("pinterest.com/pin/create")) {
				if (CommonUtil.isPackageInstalled(mActivity, "com.pinterest")) {
					onPinterestShare(url);
				} else {
					toNewActivity(url, 1002);
				}
				return;
			}

			if (url.contains("plus.google.com/share")) {
				if (CommonUtil.isPackageInstalled(mActivity, "com.google.android.apps.plus")) {
					onGoogleShare(url);
				} else {
					toNewActivity(url, 1002);
				}
				return;
			}

			// The native router gets the URL before any web handling; true means it opened a
			// native screen.
			if (Router.routerByUrl(mActivity, url, false)) {
				return;
			}

			if (checkHomePage(url)) {
				toNewActivity(url, 1002);
				return;
			}

			// checkUrl decides between loading here and opening a new screen.
			if (checkUrl(url)) {
				loadData(url);
			} else {
				toNewActivity(url, 0);
			}
			// Updated only for URLs that reach checkUrl; earlier returns leave it unchanged.
			mCurrentUrl = url;
		} else if (url.startsWith("geo:0,0?q=") || url.startsWith("mailto:") || url.startsWith("tel:")) {
			ActivityUtil.toActionView(mActivity, Uri.parse(url));
		}
	}

	private void toCartActivity() {
		ActivityUtil.toCartActivity(mActivity);
	}

	/**
	 * With an id query parameter, the store page for that package opens; without it, the raw URL
	 * opens as a view intent.
	 */
	public void gotoGooglePlay(String url) {
		if (isActivityOrFragmentNull()) {
			return;
		}
		String id = CommonUtil.getQueryParameterFromUrl(url,"id");
		if (TextUtils.isEmpty(id)) {
			mFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			CommonUtil.gotoGooglePlayWithPackage(mActivity, id);
		}
	}

	/**
	 * URLs with /cart.php open the native cart; all others open a new web screen.
	 */
	private void toNewActivity(String url, int type) {
		if (isActivityOrFragmentNull()) {
			return;
		}

		if (url.contains("/cart.php")) {
			toCartActivity();
		} else {
			ActivityUtil.toWebActivity(mActivity, url);
		}
	}

	private void handleOnReceiveSslError (SslErrorHandler handler, SslError error) {
		int primaryError = error.getPrimaryError();
		String msg = "A generic error occurred";
		if (primaryError == SslError.SSL_NOTYETVALID) {
			msg = "The certificate is not yet valid.";
		} else if (primaryError == SslError.SSL_EXPIRED) {
			msg = "The certificate has expired.";
		} else if (primaryError == SslError.SSL_IDMISMATCH) {
			msg = "The certificate Hostname mismatch.";
		} else if (primaryError == SslError.SSL_UNTRUSTED) {
			msg = "The certificate authority is not trusted.";
		} else if (primaryError == SslError.SSL_DATE_INVALID) {
			msg = "The date of the certificate is invalid";
		}
		msg += " Do you want to continue anyway?";

		mSslErrorDialog = new CustomAlertDialog(mActivity)
				.title("SSL Certificate Error")
				.message(msg)
				.positiveBtn("continue")
				.negativeBtn("cancel")
				.clickListener(isPositiveBtnClick -> {
					if (isPositiveBtnClick) {
						handler.proceed();
					} else {
						handler.cancel();
					}
				});

		mSslErrorDialog.show();
	}

	/**
	 * Compares the SHA-256 digest of the certificate's DER encoding with the stored 32-byte
	 * digest. A null certificate, missing bytes or any parsing error gives false.
	 */
	private boolean chkMySSLCNCert(SslCertificate sslCertificate) {
		if (sslCertificate == null) {
			return false;
		}
		byte[] SHA256_fingerprot = new byte[]{
				0x29,(byte)0x83,(byte)0x8c,0x43,(byte)0xab,(byte)0xb8,0x6f,0x07,(byte)0xfa,(byte)0x86,0x7b,(byte)0xbf,0x0e,(byte)0xf9,0x4d,0x5f,
				0x4d,(byte)0x86,0x40,(byte)0xba,0x79,0x19,0x00,0x28,0x37,0x2a,0x35,(byte)0xbf,(byte)0xb3,0x67,0x6d,(byte)0x97
		};

		Bundle bundle = SslCertificate.saveState(sslCertificate);
		byte[] bytes = bundle.getByteArray("x509-certificate");// 使用这个key取出数组值
		if (bytes != null) {
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate ca = cf.generateCertificate(new ByteArrayInputStream(bytes));

				MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
				byte[] encodedKey = sha256.digest(ca.getEncoded());
				StringBuilder sb = new StringBuilder();
				// Logs the digest as signed decimal bytes, in the same form as the array above.
				for (byte aEncodedKey : encodedKey) {
					sb.append(aEncodedKey).append(",");
				}
				L.v("encodedKey:" + sb.toString());

				return Arrays.equals(encodedKey, SHA256_fingerprot);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Proceeds only when the certificate reported with the error matches the stored digest;
	 * otherwise the load is cancelled.
	 */
	private void handleOnReceiveSslError1 (SslErrorHandler handler, SslError error) {
		if (error != null) {
			if (chkMySSLCNCert(error.getCertificate())) {
				L.v("ssl check ok");
				handler.proceed();
			} else {
				handler.cancel();
				L.v("ssl check not ok");
			}
		}
	}

	/**
	 * Called from pause so the dialog does not outlive the visible screen.
	 */
	private void hideSslErrorDialog() {
		if (mSslErrorDialog != null) {
			if (mSslErrorDialog.isShowing()) {
				mSslErrorDialog.dismiss();
			}
		}
	}

	/**
	 * Type 0 shows a one-button alert and type 1 a two-button confirm. An empty message cancels
	 * the result at once, so the page script is not left waiting.
	 */
	private void showAlertDialog(Context context, String message, final JsResult result, int type) {
		if (TextUtils.isEmpty(message)) {
			result.cancel();
			return;
		}
		if (type == 0) {
			new ToastDialog(context, message, CommonUtil.getString(R.string.common_ok), () -> result.confirm()).show();
		} else if (type == 1) {
			new CustomAlertDialog(context)
					.message(message)
					.positiveBtn(R.string.common_ok)
					.negativeBtn(R.string.common_cancel)
					.clickListener(isPositiveBtnClick -> {
						if (isPositiveBtnClick) {
							result.confirm();
						} else {
						result.cancel();
						}
					})
					.show();
		}
	}

	/**
	 * Both shouldOverrideUrlLoading overloads post the URL and return true, so the WebView never
	 * navigates by itself. Staying on the page happens only when processUrl calls loadData.
	 */
	private WebViewClient getWebViewClient() {
		return new WebViewClient() {

			private void postUrl(String url) {
				Message message = Message.obtain();
				message.obj = url;
				message.what = PROCESS_URL;
				mHandler.sendMessage(message);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// With no request URL, the default handling applies.
				if (request == null || request.getUrl() == null) {
					return super.shouldOverrideUrlLoading(view, request);
				}

				postUrl(request.getUrl().toString());
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				postUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mLogicView.onPageStarted(url, favicon);
				// Network images are blocked while a page loads and allowed again when it
				// finishes, so text appears first.
				view.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mLogicView.onPageFinished(url);
				view.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				L.v("fail: " + failingUrl + " <>errorCode:" + errorCode + " <>cause by: " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				mIsFailed = true;
				mLogicView.onLoadPageError(errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				// HTTP authentication challenges are cancelled instead of prompting for
				// credentials.
				handler.cancel();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				L.v("onReceivedSslError");
				handleOnReceiveSslError1(handler, error);
			}
		};
	}

	private boolean isPicture(String [] s) {

		List<String> typeList = Arrays.asList("jpg", "gif", "png", "jpeg", "bmp");

		if (!CheckNull.notNull(s)) {
			return true;
		}

		for (String t : s) {
			if (!typeList.contains(t) && (t == null || !t.startsWith("image/"))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returning true from the JS dialog hooks means the page waits until showAlertDialog confirms
	 * or cancels the JsResult.
	 */
	private WebChromeClient getWebChromeClient() {
		return new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				L.v("onJsAlert message:" + message);
				showAlertDialog(mActivity, message, result, 0);
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				L.v("onJsConfirm message:" + message);
				showAlertDialog(mActivity, message, result, 1);
				return true;
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				L.v("WebConsole", "console message:" + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mLogicView.onProgressChanged(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				mPageTitle = title;
				mLogicView.onReceivedTitle(title);
			}

			// These openFileChooser overloads are looked up by name by older WebViews, so they
			// carry no @Override. The one-argument form asks for "file", which isPicture rejects,
			// so it opens the generic chooser.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				showFileChooserPop(false, uploadMsg, null, new String[]{"file"});
			}

			// for Android 3.0++
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				L.v("openFileChooser 3.0++");
				showFileChooserPop(false, uploadMsg, null, new String[]{acceptType});
			}

			//for Android 4.0++
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				L.v("openFileChooser 4.0++===acceptType===" + acceptType + "====capture===" + capture);
				showFileChooserPop(false, uploadMsg, null, new String[]{acceptType});
			}

			//for Android API+21
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				L.v("onShowFileChooser");
				showFileChooserPop(false, null, filePathCallback, acceptTypes);
				return true;
			}
		};
	}

	/**
	 * Expects {"name":..., "data":int}. A data value of -1 ends without notifying, 0 reports
	 * success for that name, and any other value reports failure.
	 */
	private void handleDispatchCallBack(String json) {
		L.v("dispatchCallBack>>>>>>" + json);
		String name = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			name = jsonObject.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("json exception");
		}

		if (jsonObject == null || name == null) {
			return;
		}

		int result = JSUtil.getJsonInt(jsonObject, "data");
		if (result == -1) {
			return;
		}

		if (result == 0) {
			mLogicView.onDispatchCallBackSuccess(name);
		} else {
			mLogicView.onDispatchCallBackFail(name);
		}
	}

	/**
	 * Sends plain text to the Messenger package only; if the package is missing, a toast asks the
	 * user to install it.
	 */
	private void sendMsgToMessengerFriends(String msg) {
		if (isActivityOrFragmentNull()) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.setType("text/plain");
		intent.setPackage("com.facebook.orca");
		try {
			mFragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CommonUtil.toastS(mActivity, "Please download Messenger first!");
		}
	}

	/**
	 * Legacy chooser started under request code 2001. An empty type leaves the intent without a
	 * MIME type.
	 */
	private void openFileChooserImpl(String type) {
		if (isActivityOrFragmentNull()) {
			return;
		}
		L.v("openFileChooserImpl");
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		if (!TextUtils.isEmpty(type)) {
			i.setType(type);
		}
		mFragment.startActivityForResult(Intent.createChooser(i, "File Chooser"), 2001);
	}

	/**
	 * Builds the chooser intent by hand around a GET_CONTENT intent and starts it under request
	 * code 2002.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void openFileChooserImplForAndroid5(String type) {

		if (isActivityOrFragmentNull()) {
			return;
		}

		L.v("openFileChooserImplForAndroid5");

		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		if (!TextUtils.isEmpty(type)) {
			innerIntent.setType(type);
		}

		Intent i = new Intent("android.intent.action.CHOOSER");
		i.putExtra(Intent.EXTRA_INTENT, innerIntent);
		i.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		mFragment.startActivityForResult(i, 2002);
	}

	private void openCamera() {
		if (isActivityOrFragmentNull()) {
			return;
		}
		File file = new File(mActivity.getExternalCacheDir().getPath(), "images");
		if (file.exists() || file.mkdirs()) {
			cameraFile = new File(file, "style_gallery.jpg");
			L.v("cameraFile:" + cameraFile.getAbsolutePath());
			Uri uri;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				uri = Uri.fromFile(cameraFile);
			} else {/*适配android N（7.0)，通过FileProvider获取uri*/
				uri = FileProvider.getUriForFile(mActivity, CommonUtil.getPackageName(), cameraFile);
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			mFragment.startActivityForResult(intent, 2004);
		}
	}

	/**
	 * A null uri cancels the pending upload. The Lollipop-style callback is preferred, and the
	 * callback is cleared after delivery so it is answered only once.
	 */
	private void onFileChooser(Uri uri) {
		if (mUploadMessageForAndroid5 != null) {/*5.0++*/
			Uri[] uris = null;
			if (uri != null) {
				uris = new Uri[]{uri};
			}
			L.v("onFileChooser umfaUri:" + uri);
			mUploadMessageForAndroid5.onReceiveValue(uris);
			mUploadMessageForAndroid5 = null;
		} else if (mUploadMessage != null) {/*5.0以下*/
			L.v("onFileChooser umUri:" + uri);
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		}
	}

	/**
	 * Requests started by script use the legacy chooser whatever the version. Otherwise the
	 * pending callback picks the chooser, and with neither pending nothing opens.
	 */
	private void onFileChooserClicked(boolean fromJs, String mimeType) {
		if (fromJs) {
			openFileChooserImpl(mimeType);
		} else if (mUploadMessage != null) {/*5.0以下*/
			openFileChooserImpl(mimeType);
		} else if (mUploadMessageForAndroid5 != null) {/*5.0++*/
			openFileChooserImplForAndroid5(mimeType);
		}
	}

	/**
	 * From API 23, read-storage permission is requested first. Denial shows a dialog and cancels
	 * the pending upload so the WebView can start another chooser.
	 */
	private void checkFileChooserPermission(boolean fromJs, String mimeType) {
		if (Build.VERSION.SDK_INT >= 23) {
			RxPermissions rxPermissions = new RxPermissions(mActivity);
			rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(granted -> {
						if (granted) {
							onFileChooserClicked(fromJs, mimeType);
						} else {
							if (mActivity != null) {
								CommonUtil.showMissingPermissionDialog(mActivity,
										CommonUtil.getString(R.string.main_lack_permission_storage_title),
										CommonUtil.getString(R.string.main_lack_permission_storage));
							}
							onFileChooser(null);
						}
					});
		} else {
			onFileChooserClicked(fromJs, mimeType);
		}
	}

	/**
	 * requestEach emits one result per permission in request order, so the list holds camera at
	 * index 0 and storage at index 1; onCompleted runs after both.
	 */
	private void checkCameraPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			final List<Boolean> permissions = new ArrayList<>();
			RxPermissions rxPermissions = new RxPermissions(mActivity);
			rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.map(p -> p.granted)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Boolean>() {
						@Override
						public void onCompleted() {
							if (mActivity != null) {
								handlePermissionResult(permissions);
							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(Boolean b) {
							permissions.add(b);
						}
					});
		} else {
			openCamera();
		}
	}

	/**
	 * Example: camera granted and storage denied gives [true,false], which shows the storage
	 * dialog and cancels the upload. Only both granted opens the camera.
	 */
	private void handlePermissionResult(List<Boolean> permissions) {
		if (permissions.get(0) && permissions.get(1)) {
			openCamera();
		} else if (!permissions.get(0) && !permissions.get(1)) {
			CommonUtil.showMissingPermissionDialog(mActivity,
					CommonUtil.getString(R.string.main_lack_permission_camera_storage_title),
					CommonUtil.getString(R.string.main_lack_permission_camera_storage));
			onFileChooser(null);
		} else if (!permissions.get(0)) {
			CommonUtil.showMissingPermissionDialog(mActivity,
					CommonUtil.getString(R.string.main_lack_permission_camera_title),
					CommonUtil.getString(R.string.main_lack_permission_camera));
			onFileChooser(null);
		} else if (!permissions.get(1)) {
			CommonUtil.showMissingPermissionDialog(mActivity,
					CommonUtil.getString(R.string.main_lack_permission_storage_title),
					CommonUtil.getString(R.string.main_lack_permission_storage));
			onFileChooser(null);
		}
	}

	/**
	 * The callbacks are stored before the guard and before any dialog. Script requests pass two
	 * nulls, which is how onActivityResult later knows to send the image back to the page.
	 */
	private void showFileChooserPop(boolean fromJs, ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback, String[] acceptType) {
		mUploadMessage = uploadMsg;
		mUploadMessageForAndroid5 = filePathCallback;

		if (isActivityOrFragmentNull()) {
			return;
		}

		if (!isPicture(acceptType)) {/*非图片类文件选取*/
			checkFileChooserPermission(fromJs, "*/*");
			return;
		}

		String[] items = {"Take Photo", "Photo Library"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		builder.setItems(items, (dialog, which) -> {
			switch (which) {
				case 0:
					checkCameraPermission();
					break;
				case 1:
					checkFileChooserPermission(fromJs, "image/*");
					break;
				default:
					break;
			}
		});
		// Cancelling the dialog answers the callbacks captured for this call with null, so the
		// WebView does not stay stuck waiting for a file.
		builder.setOnCancelListener(dialog -> {
			if (uploadMsg != null) {
				uploadMsg.onReceiveValue(null);
			}
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
			}
		});

		builder.show();
	}

	/**
	 * Sends the device identifiers to the page as an imeiResult message; if the JSON fails to
	 * build, an empty object is sent.
	 */
	private void setImei() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", Constant.Device.IMEI);
			jsonObject.put("androidId", Constant.Device.androidId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dispatchMessage("imeiResult", jsonObject.toString());
	}

	/**
	 * Replies with {"error":0}; an empty string is returned only if the JSON cannot be built.
	 */
	private String presentUrl(String data) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("error", 0);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Clears the close-warning flag that the host reads through shouldShowCloseWarning, then
	 * replies with {"error":0}.
	 */
	private String presentUrlCancelWarning() {
		mNeedCloseWarning = false;
		return getErrorJson(0);
	}

	public boolean shouldShowCloseWarning() {
		return mNeedCloseWarning;
	}

	public void setNeedCloseWarning(boolean need) {
		mNeedCloseWarning = need;
	}

	/**
	 * Replies with an empty string when the host is missing. It replies {"error":1} for empty data
	 * or when starting the view intent throws, for example when no app handles it, and {"error":0}
	 * otherwise.
	 */
	private String openThird(String data) {
		if (isActivityOrFragmentNull()) {
			return "";
		}

		String result = null;
		if (TextUtils.isEmpty(data)) {
			result = getErrorJson(1);
			return result;
		}

		try {
			mFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
			result = getErrorJson(0);
		} catch (Exception e) {
			result = getErrorJson(1);
		}
		return result;
	}

	/**
	 * Builds {"error":n}; the empty string appears only if JSON building fails.
	 */
	private String getErrorJson(int error) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("error", error);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Expects {"name":..., "cid":..., "data":...} and branches on name. A branch that sets no
	 * result still gets a reply with a null result when cid is present, unless it turned
	 * hasCallBack off.
	 */
	private void receiveJsMessage(String json) {
		L.v("receiveJsMessage>>>>" + json);
		String name = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			name = jsonObject.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
			L.v("json exception" + e.toString());
		}

		if (jsonObject == null || name == null) {
			return;
		}

		String callbackID = JSUtil.getJsonStringContent(jsonObject,	"cid");
		Object data = JSUtil.getJsonContent(jsonObject,	"data");
		String result = null;
		JSONObject resultJson = new JSONObject();

		boolean hasCallBack = true;
		if (name.equals("hidden_nav")) {
			mLogicView.onTitleVisibilityChanged(View.GONE);
		} else if (name.equals("unhidden_nav")) {
			mLogicView.onTitleVisibilityChanged(View.VISIBLE);
		} else if (name.equals("appsflyerEvent")) {
			try {
				// data must be a JSON object; a ClassCastException is caught along with any other
				// error.
				JSONObject params = (JSONObject)data;
				String actionName = JSUtil.getJsonStringContent(params, "name");
				String actionValue = JSUtil.getJsonStringContent(params, "value");
				if (!TextUtils.isEmpty(actionName)) {
					DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, actionName, actionValue));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (name.equals("command_broadcast")) {
			String intent = JSUtil.getDataString(data);
			if (!TextUtils.isEmpty(intent)) {
				// The broadcast string is forwarded to the view as a heart-status event.
				mLogicView.notifyMessageEvent(EventType.onHeartStatusChange, intent);
			}
		} else if (name.equals("notify_page_type")) {
			String pageTag = JSUtil.getDataString(data);
			if (!TextUtils.isEmpty(pageTag)) {
				mPageTag = pageTag;
				mLogicView.onReceivedPageType(pageTag);
			}
		} else if (name.equals("notify_reloading")) {
			String pageTag = JSUtil.getDataString(data);
			notifyReloading(pageTag);
		} else if (name.equals("open_native_page")) {
			String url = JSUtil.getDataString(data);
			openNativePage(url);
		} else if (name.equals("jump_to_home")) {
			mLogicView.onAppBackToHome();
		} else if (name.equals("invites_friend_by_facebook")) {
			try {
				JSONObject params = (JSONObject) data;
				String url = params.getString("url");
				String title = params.getString("title");
				if (!TextUtils.isEmpty(url)) {
					sendMsgToMessengerFriends(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (name.equals("updateCartCount")) {
			try {
				// data is parsed from its string form, so "3" updates the cart to 3; non-numeric
				// or null data is caught and ignored.
				int quantity = Integer.parseInt(data.toString());
				updateCartQuantity(quantity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (name.equals("filterDone")) {
			String url = JSUtil.getDataString(data);
			if (!TextUtils.isEmpty(url)) {
				loadData(url);
			}
		} else if (name.equals("choose_image")) {
			// Passing picture extensions forces the photo dialog. The two null callbacks mark the
			// request as coming from script, so the result returns through on_image_result.
			showFileChooserPop(true, null, null, new String[]{"jpg", "gif", "png", "jpeg", "bmp"});
		} else if (name.equals("getImei")) {
			setImei();
		} else if (name.equals("device_ids") && isOwnPage()) {/*app向H5传各种设备信息*/
			L.v("====imei=====" + Constant.Device.IMEI);
			String idfa = TextUtils.isEmpty(Constant.Device.IMEI) ? Constant.Device.androidId : Constant.Device.IMEI;
			String idfv = TextUtils.isEmpty(Constant.Device.androidId) ? "" : Constant.Device.androidId;
			String id = AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity);
			id = id == null ? "" : id;
			String channelId = "";
			// The channel id is read only once the push SDK is running; otherwise it stays empty.
			if (UAirship.isFlying()) {
				channelId = UAirship.shared().getChannel().getId();
				channelId = channelId == null ? "" : channelId;
			}

			try {
				resultJson.put("idfa", idfa);
				resultJson.put("idfv", idfv);
				resultJson.put("appsflyer_id", id);
				resultJson.put("urbanairship_channel_id", channelId);
				result = resultJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (name.equals("request_accesstoken") && isOwnPage()) {/*H5要App授token*/
			try {
				String type = JSUtil.getJsonStringContent((JSONObject)data, "type");
				if (Token.hasToken()) {
					resultJson.put("cancelled", !Token.hasToken());
					resultJson.put("token", Token.getToken());
					result = resultJson.toString();
				} else if ("register".equals(type)) {
					ActivityUtil.toSignActivity(mFragment.getActivity(), false);
					hasCallBack = false;
				} else if ("login".equals(type)) {
					ActivityUtil.toSignActivity(mFragment.getActivity(), true);
					hasCallBack = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (name.equals("present_url")) {
			result = presentUrl(JSUtil.getDataString(data));
		} else if (name.equals("presented_url_cancel_closewarning")) {
			result = presentUrlCancelWarning();
		} else if (name.equals("open_third")) {/*打开第三方应用 */
			result = openThird(JSUtil.getDataString(data));
		} else if (name.equals("call_phone_action")) {/*拨打电话*/
			if (data != null) {
				// data is used as a URI string such as tel:..., and is opened with a view intent.
				ActivityUtil.toActionView(mActivity, Uri.parse(data.toString()));
				result = getErrorJson(0);
			} else {
				result = getErrorJson(1);
			}
		} else if (name.equals("social_share")) {
			if (data != null) {
				result = socialShare(data.toString());
			} else {
				result = getErrorJson(1);
			}
		} else if (name.equals("update_favorites")) {
			String code = JSUtil.getDataString(data);
			mLogicView.notifyMessageEvent(EventType.GoodsFavoriteStatusChange, code);
			mLogicView.notifyMessageEvent(EventType.showroomFavoriteListRefresh, null);
		} else if (name.equals("record_recently_viewed")) {/*cache it when you view an good!*/
			// The record key merges colors unless the product supports several. With id "12", type
			// "g" and color "red", it is "12gred" with multi-color support and "12g" without it.
			JSONObject dataObj = (JSONObject) data;
			String id = JSUtil.getJsonStringContent(dataObj, "id");
			String color = JSUtil.getJsonStringContent(dataObj, "color");
			String type = JSUtil.getJsonStringContent(dataObj, "type");
			boolean hasMultiColor = JSUtil.getJsonBoolean(dataObj, "supportMultiColors");
			String key = hasMultiColor ? id + type + color : id + type;
			DbUtil.save(new RecentlyViewHistoryBean(key, id, type, color, System.currentTimeMillis(), CountryCache.getCountryCode()));
			mLogicView.notifyMessageEvent(EventType.needGetRecentLyView, null);
		} else if (TextUtils.equals(name, "show_native_dialog")) {
			// The lottery dialog opens only while the stored flag, which defaults to true, is
			// still set.
			if (data != null && TextUtils.equals(data.toString(), "lottery")) {
				if (KVUtils.getBooleanDefaultTrue("shouldShowSweepstakes")) {
					if (mActivity != null) {
						new LuckyDialog(mActivity).show();
					}
				}
			}
		}

		// The reply is sent through a javascript: URL and so waits behind any load already queued.
		if (callbackID != null && hasCallBack) {
			responseToJS(callbackID, result);
		}
	}

	/*Only a page on the app's own web host is given the token and the device ids*/
	private boolean isOwnPage() {
		String page = mWebView == null ? null : mWebView.getUrl();
		return !TextUtils.isEmpty(page) && !TextUtils.isEmpty(Constant.WebView.HOST)
				&& TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(Constant.WebView.HOST).getHost());
	}

	/**
	 * Reloads this page when the tag matches or is empty, then broadcasts the tag so other screens
	 * can reload as well.
	 */
	private void notifyReloading(String pageTag) {
		reloadPageByPageTag(pageTag);
		mLogicView.notifyMessageEvent(EventType.notifyReloading, pageTag);
	}

	/**
	 * The stored count and the cart event change only when the quantity differs. The view update
	 * and the React Native event are sent on every call.
	 */
	private void updateCartQuantity(int quantity) {
		if (KVUtils.getInt("cartQuantity") != quantity) {
			KVUtils.putInt("cartQuantity", quantity);
			mLogicView.notifyMessageEvent(EventType.shoppingCartQuantity, "" + quantity);
		}
		mLogicView.onCartQuantityChanged(quantity);
		RNEventManager.sendEvent("AZCartCountChangeEvent", null);
	}

	/**
	 * Hosts are checked in order and the first match wins. The reply is {"error":0} once a share
	 * method is called, even if that method then returns early.
	 */
	private String socialShare(String url) {
		if (TextUtils.isEmpty(url)) {
			return getErrorJson(1);
		}

		if (url.contains("facebook.com")) {
			onFacebookShare(url);
		} else if (url.contains("plus.google.com")) {
			onGoogleShare(url);
		} else if (url.contains("pinterest.com")) {
			onPinterestShare(url);
		} else if (url.contains("twitter.com")) {
			onTwitterShare(url);
		} else {
			return getErrorJson(1);
		}

		return getErrorJson(0);
	}

	/**
	 * JSUtil builds the callback script, which runs by being queued through loadData.
	 */
	private void responseToJS(String callbackID, String result) {
		String jsContent = JSUtil.getResponseJs(callbackID, result);
		L.v("responseToJS>>>>>>>" + callbackID);
		loadData(jsContent);
	}

	/**
	 * Lets the bridge's binder-thread calls reach the handler's thread.
	 */
	private void sendMsg(int what, String msg) {
		Message message = Message.obtain();
		message.obj = msg;
		message.what = what;
		mHandler.sendMessage(message);
	}

	@Override
	public void loadData(String url) {
		Message message = Message.obtain();
		message.what = LOAD_DATA;
		message.obj = url;
		mHandler.sendMessage(message);
	}

	/**
	 * content is JSON parsed by Gson into a UriBean for the native router; malformed JSON is only
	 * logged.
	 */
	public void openNativePage(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				UriBean uriBean = new Gson().fromJson(content, UriBean.class);
				Router.parseUri(mActivity, uriBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty tag reloads this page unconditionally. Otherwise the tag must equal mPageTag:
	 * "cart" reloads only a page that reported "cart", and a null mPageTag never matches.
	 */
	public void reloadPageByPageTag(String pageTag) {
		if (!TextUtils.isEmpty(pageTag)) {
			if (pageTag.equals(mPageTag)) {
				L.v("reload page tag:" + mPageTag);
				reloadPage();
			}
		} else {
			reloadPage();
		}
	}

	@Override
	public void reloadPage() {
		mHandler.sendEmptyMessage(RELOAD_PAGE);
	}

	@Override
	public void nativeLoginNotifyWeb(String content) {
		CookieUtil.syncLoginTokenInCookie();
		reloadPage();
	}

	/**
	 * True only for the chooser and camera request codes while no WebView callback is pending, the
	 * state showFileChooserPop leaves for script requests.
	 */
	private boolean fileChooserFromJs(int requestCode) {
		return (requestCode == 2004 || requestCode == 2001 || requestCode == 2002) &&
				mUploadMessageForAndroid5 == null &&
				mUploadMessage == null;
	}

	/**
	 * Returns null when the file is missing. Otherwise it copies the file in 1 KB chunks into
	 * memory.
	 */
	private byte[] getFileBytes(File file) {
		if (!file.exists()) {
			return null;
		}

		FileInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while ((len = inputStream.read(buff)) != -1) {
				outputStream.write(buff, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return outputStream.toByteArray();
	}

	/**
	 * Returns an empty string when the file is missing. The data URI subtype follows the
	 * extension, and any extension besides png, bmp and gif is labelled jpeg.
	 */
	private String getPicture(String path) {
		byte[] bt = getFileBytes(new File(path));
		if (bt == null) {
			return "";
		}
		// Base64.DEFAULT inserts line breaks into long output; they stay in the data URI.
		String pic = Base64.encodeToString(bt, Base64.DEFAULT);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("data:image/");
		if (path.endsWith(".png")) {
			stringBuilder.append("png").append(";base64,");
		} else if (path.endsWith(".bmp")) {
			stringBuilder.append("bmp").append(";base64,");
		} else if (path.endsWith(".gif")) {
			stringBuilder.append("gif").append(";base64,");
		} else {
			stringBuilder.append("jpeg").append(";base64,");
		}
		stringBuilder.append(pic);
		return stringBuilder.toString();
	}

	/**
	 * Luban compresses the picked image under its own file name. Success sends it to the page;
	 * start and error are ignored, so a failed compression sends nothing.
	 */
	private void onImageBackToPress(File compressedImageFile) {

		L.v("onImageBackToPress file name:" + compressedImageFile.getName());
		final String filename = compressedImageFile.getName();

		Luban.with(mActivity)
			 .load(compressedImageFile)
			 .filename(filename)
			 .setCompressListener(new OnCompressListener() {
				 @Override
				 public void onStart() {
				 }

				 @Override
				 public void onSuccess(File file) {
					 String picture = getPicture(file.getAbsolutePath());
					 handleImageCompressedResult(filename, picture);
				 }

				 @Override
				 public void onError(Throwable e) {
				 }
			 }).launch();
	}

	/**
	 * Builds {"img":...,"name":...,"type":...} by hand. type is added only when the name has
	 * exactly one dot: "a.png" splits into two parts and gives image/png, while "a.b.png" gives
	 * three parts and no type. The trailing comma is then removed.
	 */
	private void handleImageCompressedResult(String filename, String picture) {
		L.v("fileName:" + filename);
		String [] type = filename.split("\\.");

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{").append("\"").append("img").append("\"").append(":").append("\"");
		stringBuilder.append(picture);
		stringBuilder.append("\"").append(",").append("\"").append("name").append("\"").append(":").append("\"");
		// The name is escaped twice because the text is parsed as a single-quoted JS string first
		// and as JSON after that. A backslash becomes four, which JS reduces to two and JSON to
		// one; a double quote becomes \\", which JS reduces to \" and JSON to the quote itself.
		stringBuilder.append(filename.replace("\\", "\\\\\\\\").replace("\"", "\\\\\"").replace("'", "\\'")).append("\"").append(",");
		if (type.length == 2) {
			stringBuilder.append("\"").append("type").append("\"").append(":").append("\"").append("image/");
			stringBuilder.append(type[1]).append("\"").append(",");
		}
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		stringBuilder.append("}");

		dispatchMessage("on_image_result", stringBuilder.toString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, intent);
		}

		// A URI is taken only from an OK result with an intent; anything else counts as cancelled.
		Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
		if (requestCode == 2001 || requestCode == 2002) {
			if (result == null) {
				onFileChooser(null);
			} else {
				if (fileChooserFromJs(requestCode)) {
					// Script-started picks are turned into a file path and compressed, then sent
					// to the page instead of to a WebView callback.
					String filePath = FileUtil.getPath(mActivity, result);
					File file = new File(filePath);
					onImageBackToPress(file);
				} else {
					onFileChooser(result);
				}
			}
		}

		if (requestCode == 2004) {
			if (resultCode == Activity.RESULT_OK) {
				if (fileChooserFromJs(requestCode)) {
					// The camera writes into cameraFile itself, so its path is used rather than
					// the returned intent.
					onImageBackToPress(cameraFile);
				} else {
					onFileChooser(Uri.fromFile(cameraFile));
				}
			} else {
				onFileChooser(null);
			}
		}

		if (resultCode == Activity.RESULT_OK && requestCode == 2005) {
			mNeedReload = true;
		}
	}

	@Override
	public void dispatchMessage(String name, String json) {/*android向H5发送的消息*/
		// name and json are placed inside single quotes unescaped, so the JSON must not contain a
		// raw single quote or line break. Null json becomes {}.
		String dispatchJs = String.format("javascript:window.WebViewJavascriptBridge.dispatchMessage('%s','%s')", name, json == null ? "{}" : json);
		L.v("dispatchMessage:" + dispatchJs);
		loadData(dispatchJs);
	}

	/**
	 * Its methods run on a WebView binder thread. receiveJsMessage and dispatchCallBack only post,
	 * and injectingJS reads the asset script on that thread before queuing it.
	 */
	public class JavaScriptBridge {

		@JavascriptInterface
		public void receiveJsMessage(String msg) {
			sendMsg(RECEIVE_JS_MESSAGE, msg);
		}

		@JavascriptInterface
		public void dispatchCallBack(String msg) {
			sendMsg(DISPATCH_CALL_BACK, msg);
		}

		@JavascriptInterface
		public void injectingJS() {
			// The asset script is run on the page as a single javascript: URL.
			String jsFuncBridge = "android.js";
			String jsContent = CommonUtil.getContentFromAssets(mActivity, jsFuncBridge);
			final String jsMethod = "javascript:" + jsContent;
			L.v("jsMethod", "js:" + jsMethod);
			loadData(jsMethod);
		}
	}

	/**
	 * Calls the WebView's public onResume by reflection, and only after webOnPause has marked it
	 * paused; errors are only logged.
	 */
	private void webOnResume() {
		try {
			if (isOnPause) {
				if (mWebView != null) {
					mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The paused flag is set only when the reflective onPause call succeeds.
	 */
	private void webOnPause() {
		try {
			if (mWebView != null) {
				mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
				isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The WebView is detached from its parent before being stopped, blanked and destroyed. The
	 * flag is reset so a later resume makes no reflective call.
	 */
	private void webOnDestroy() {
		if (mWebView != null) {
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.loadUrl("about:blank");
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		isOnPause = false;
	}

	public void setShouldReloadPage(boolean reload) {
		mNeedReload = reload;
	}

	/**
	 * The pending reload runs once; the flag is cleared before the reload is posted.
	 */
	private void shouldReloadPage() {
		if (mNeedReload) {
			mNeedReload = false;
			reloadPage();
		}
	}

	@Override
	public void resume() {
		webOnResume();
		shouldReloadPage();
	}

	@Override
	public void pause() {
		webOnPause();
		hideSslErrorDialog();
	}

	@Override
	public void destroy() {
		webOnDestroy();
	}

	@Override
	public void start() {

	}
}
