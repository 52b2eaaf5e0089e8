/*
 * Declares sign-in. The presenter covers email sign-in, sign-up, password reset, sign-out and
 * profile loading. It also has a Fb login flow with email, password or token variants. The outcome
 * of that flow reaches the view through the three onFbLogin callbacks.
 */
package com.solreren.az.presenter.contract;

import android.content.Intent;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Profile;

public interface SignContract {
    interface View extends ApiView {

        void showLoading();

        void onFbLoginSuccess(String token);

        void onFbLoginFailed(String message);

        void onFbLoginCancel();
    }

    interface Presenter {

        void signIn(String account, String pwd);

        void loadProfile();

        /**
         * This is the only presenter method that returns a value; it hands back a Profile
         * directly.
         */
        Profile loadProfileFromDb();

        void resetPassword(String account);

        void signOut();

        void signUp(String email, String password, String name, boolean isSubscribe);

        void initFb();

        void startFbLogin();

        /**
         * Mirrors the Android onActivityResult signature so the host screen can forward results.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void fbLoginWithEmail(String email, String token);

        void fbLoginWithPassword(String email, String pwd, String token);

        void fbLogin(String token);
    }
}
