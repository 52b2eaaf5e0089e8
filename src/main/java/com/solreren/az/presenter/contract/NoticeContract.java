/*
 * Declares app-wide notices: the update check, activity prompts and the top notice. The view adds
 * nothing to ApiView.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

public interface NoticeContract {
    interface View extends ApiView{
    }

    interface Presenter{
        /**
         * 检测APP更新提示
         */
        void checkUpgrade();

        /**
         * 拉取活动提示
         */
        void getActivity();

        /**
         * 拉取Top通告信息
         */
        void getTopNotice();
    }
}
