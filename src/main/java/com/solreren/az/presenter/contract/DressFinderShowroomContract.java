/*
 * Declares listing showrooms and creating one. The view adds nothing to ApiView.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

public interface DressFinderShowroomContract {
    interface View extends ApiView {

    }

    interface Presenter {
        public void getShowroomList();

        public void createShowroom();
    }
}
