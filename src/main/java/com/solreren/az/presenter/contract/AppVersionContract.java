/*
 * Declares the app-version checks. The view adds nothing to ApiView, and the latest-version lookup
 * takes the current version string.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

/**
 * APP版本请求
 */

public interface AppVersionContract {
    interface View extends ApiView {
    }

    interface Presenter {
        /**
         * 加载App版本信息
         */
        void loadAppLatestVersion(String currentVersion);

        /**
         * 检测App强制更新
         */
        void checkForceUpdate();
    }
}
