/*
 * Declares a single request for the how-it-works content.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

public interface HowItWorksContract {

    interface View extends ApiView {
    }

    interface Presenter {
        void getHowItWorks();
    }
}
