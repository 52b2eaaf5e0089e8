package com.solreren.az.showroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solreren.az.Host;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.SignPresenter;
import com.solreren.az.presenter.contract.SignContract;

import java.util.ArrayList;
import java.util.List;

/**
 * What the showroom tests share: signing in through the app's own SignPresenter, and reading the
 * texts a screen shows.
 */
final class Shop {

    private Shop() {
    }

    /** Signs in as the seeded account through SignPresenter, as the sign-in screen does. */
    static void signIn() {
        Object[] result = new Object[1];
        new SignPresenter(new SignView(result)).signIn("demo@example.com", "demo1234");
        Host.idleUntil("sign in", () -> result[0] != null);
        if (!Token.hasToken()) {
            throw new AssertionError("sign in failed: " + result[0]);
        }
    }

    /** Every text shown (visible) under the view. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** An ApiView that records its last result: the data, or "failed CODE". */
    static class Recorder implements ApiView {
        final List<ApiType> types = new ArrayList<>();
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(ApiType apiType, Object responseData) {
            types.add(apiType);
            results.add(responseData);
        }

        @Override
        public void onFailed(ApiType apiType, int failureStatusCode, int globalCode, String message) {
            types.add(apiType);
            results.add("failed " + failureStatusCode + " " + globalCode + " " + message);
        }

        Object last(ApiType type) {
            for (int i = types.size() - 1; i >= 0; i--) {
                if (types.get(i) == type) {
                    return results.get(i);
                }
            }
            return null;
        }

        Object await(ApiType type) {
            Host.idleUntil(type.name(), () -> last(type) != null);
            return last(type);
        }
    }

    private static class SignView implements SignContract.View {
        private final Object[] result;

        SignView(Object[] result) {
            this.result = result;
        }

        @Override
        public void onSuccess(ApiType apiType, Object responseData) {
            result[0] = responseData;
        }

        @Override
        public void onFailed(ApiType apiType, int failureStatusCode, int globalCode, String message) {
            result[0] = "failed " + failureStatusCode + " " + message;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void onFbLoginSuccess(String token) {
        }

        @Override
        public void onFbLoginFailed(String message) {
        }

        @Override
        public void onFbLoginCancel() {
        }
    }
}
