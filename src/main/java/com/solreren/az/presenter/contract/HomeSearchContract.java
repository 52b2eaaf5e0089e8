/*
 * Declares the home search data load. The view also takes a StatusLayout status.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.widget.StatusLayout;

public interface HomeSearchContract {

    interface View extends ApiView {
        void setStatus(StatusLayout.Status status);
    }

    interface Presenter {
        void loadHomeSearchData();
    }
}
