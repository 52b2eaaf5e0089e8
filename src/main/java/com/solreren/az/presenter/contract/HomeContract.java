/*
 * Declares the home screen. It covers network loads for the page, its modules, the flash sale and
 * the flipper view, plus saving a Home to the database and reading it back.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Home;

public interface HomeContract {

    interface View extends ApiView {

    }

    interface Presenter {
        void loadHomeData();

        void reqHomeModuleData();

        void saveHomeData(Home goods);

        Home loadHomeDataFromDb();

        void getFlashSale();

        void getFlipperView();
    }
}
