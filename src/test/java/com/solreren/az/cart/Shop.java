/*
 * Helpers shared by the cart and checkout tests. Answer stands in as the view for the sign-in,
 * cart and checkout presenters; it records the latest success or failure, and await idles the
 * looper until one has arrived. addToCart puts a product in the cart through CartPresenter and
 * fails the test when the call fails. The remaining methods read a TextView's text, force a
 * RecyclerView to lay out its rows, and return the latest dialog.
 */
package com.solreren.az.cart;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.Host;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.GoodsInCartBean;
import com.solreren.az.presenter.CartPresenter;
import com.solreren.az.presenter.contract.CartContract;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.solreren.az.presenter.contract.SignContract;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

/** Steps the cart and checkout tests share: the app's own add-to-cart, and view lookups. */
final class Shop {

    /**
     * Only static helpers, so no instances.
     */
    private Shop() {
    }

    /** Records the last answer an ApiView got. */
    static class Answer implements SignContract.View, CartContract.View, CheckoutContract.View {
        /**
         * The fields are volatile so that a callback delivered on another thread is seen by the
         * polling in await; done is written last in each callback, so once it reads true the other
         * fields are already set.
         */
        volatile ApiType type;
        volatile Object data;
        volatile int code;
        volatile String message;
        volatile boolean done;

        @Override
        public void onSuccess(ApiType apiType, Object responseData) {
            type = apiType;
            data = responseData;
            // 200 marks success for callers that check code; onFailed stores the server's failure
            // code instead.
            code = 200;
            done = true;
        }

        @Override
        public void onFailed(ApiType apiType, int failureStatusCode, int globalCode, String msg) {
            type = apiType;
            code = failureStatusCode;
            message = msg;
            done = true;
        }

        /**
         * Loading and Facebook login callbacks are not needed by these tests and are ignored.
         */
        @Override
        public void showLoading() {
        }

        @Override
        public void onFbLoginSuccess(String token) {
        }

        @Override
        public void onFbLoginFailed(String msg) {
        }

        @Override
        public void onFbLoginCancel() {
        }

        /**
         * done is never reset, so each Answer serves one call; a second await on the same instance
         * returns at once with the old values.
         */
        Answer await(String what) {
            Host.idleUntil(what, () -> done);
            return this;
        }
    }

    /** Ticks a product into the cart the way the cart screen does (POST cart). */
    static void addToCart(String goodsId, int qty) {
        // For example goodsId "1001" and qty 1 give {"goods_id":"1001","qty":1}.
        GoodsInCartBean goods = new Gson().fromJson(
                "{\"goods_id\":\"" + goodsId + "\",\"qty\":" + qty + "}", GoodsInCartBean.class);
        Answer answer = new Answer();
        new CartPresenter(answer).checkGoods(true, goods, answer);
        // Any failure reported through onFailed stops the test with the server's message.
        if (answer.await("add to cart").code != 200) {
            throw new AssertionError("add to cart failed: " + answer.message);
        }
    }

    static String text(View root, int id) {
        // The view behind the id must be a TextView or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first row of a RecyclerView, laid out. */
    static View firstRow(RecyclerView list) {
        // The width is exactly 720 and the height at most 4000, then layout uses the measured
        // height, so the list binds as many rows as fit; getChildAt returns null when there are
        // none.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.getChildAt(0);
    }

    static Dialog latestDialog() {
        // Robolectric tracks the most recently shown dialog, alerts and pickers included; it is
        // null when none has been shown.
        return ShadowDialog.getLatestDialog();
    }
}
