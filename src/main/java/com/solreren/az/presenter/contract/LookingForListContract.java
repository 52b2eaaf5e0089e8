/*
 * Declares the looking-for product list, using the same LoadPresenter paging and view status
 * signals as the looking-for screen.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.base.LoadPresenter;
import com.solreren.az.bean.LookingForListBean;
import com.solreren.az.widget.StatusLayout;

public interface LookingForListContract {

    interface View extends ApiView {
        /**
         * Receives the whole list bean at once to set up the view, apart from the status
         * callbacks.
         */
        void initLookingForView(LookingForListBean lookingForListBean);

        void setStatusLayout(StatusLayout.Status status);

        void toast(int code, String msg);

        void refreshLoadEnable(boolean enable);

        void loadFinished(boolean success);

        void noMoreData(boolean isAllLoaded);
    }

    interface Presenter extends LoadPresenter{
        void getLookingForProducts();
    }
}
