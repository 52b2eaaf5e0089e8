/*
 * Declares the looking-for screen. The presenter adds one fetch to LoadPresenter, and the view
 * gets toasts, a status layout, refresh enabling, load-finished and no-more-data signals.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.base.LoadPresenter;
import com.solreren.az.widget.StatusLayout;

public interface LookingForContract {

    interface View extends ApiView {
        void toast(int code, String msg);

        void setStatusLayout(StatusLayout.Status status);

        void refreshLoadEnable(boolean enable);

        void loadFinished(boolean success);

        void noMoreData(boolean isAllLoaded);
    }

    interface Presenter extends LoadPresenter{
        void getLookingFor();
    }
}
