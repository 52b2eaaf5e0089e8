/*
 * Declares the bridge between a web page screen and its presenter. The presenter follows the
 * screen lifecycle through start, pause, resume and destroy. It also sets up a caller-supplied
 * WebView, loads or reloads pages, passes a native login token and dispatches messages with a
 * callback id. The view receives page start, finish, progress, title and errors, plus cart count,
 * dispatch results and a request to go home. Unlike the other contracts here, View does not extend
 * ApiView.
 */
package com.solreren.az.presenter.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.solreren.az.bean.EventType;

public interface WebLogicContract {
    interface View {
        /**
         * 给 native 界面赋值，让其展示
         */
        void onReceivedTitle(String title);

        /**
         * 设置 native 界面标题 view 的状态
         */
        void onTitleVisibilityChanged(int visibility);

        /**
         *  App 购物车商品数量变化时候通知 native,便于更新 UI
         */
        void onCartQuantityChanged(int cartQuantity);

        /**
         * 页面发生错误时候展示特殊的(失败)界面以供用户处理
         */
        void onLoadPageError(int errorCode, String description, String failingUrl);

        /**
         * 由于无法响应回调，所以触发了如此回调，需要提示用户
         */
        void onDispatchCallBackFail(String message);

        void onDispatchCallBackSuccess(String result);

        void onProgressChanged(int newProgress);

        void onReceivedPageType(String url);

        void onPageFinished(String url);

        void onPageStarted(String url, Bitmap favicon);

        void hideErrorLayout();

        void notifyMessageEvent(EventType eventType, String url);

        void onAppBackToHome();
    }

    interface Presenter {
        void start();
        void pause();
        void resume();
        void destroy();
        /**
         * The type is a String here, while setType takes an int.
         */
        void initWebView(WebView webView, String type);
        void loadData(String url);
        void reloadPage();
        void setType(int type);
        void nativeLoginNotifyWeb(String fbToken);
        void dispatchMessage(String params, String callbackId);
        /**
         * Mirrors the Android onActivityResult signature so the host can forward results.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
