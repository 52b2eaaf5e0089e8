/*
 * Declares a search view with nothing beyond ApiView, and a presenter for keyword search, paged
 * product search and map-driven filtering.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.base.LoadPresenter;

import java.util.Map;

public interface SearchContract {
    interface View extends ApiView {
    }

    interface Presenter extends LoadPresenter {
        void searchAll(String kw);
        /**
         * Takes the view to report to as an argument instead of a fixed one.
         */
        void searchProduct(String currency, String countryCode, int pageIndex, int pageSize, Map<String, String> params, ApiView relativeView);
        void filterProduct(Map<String, String> params);
    }
}
