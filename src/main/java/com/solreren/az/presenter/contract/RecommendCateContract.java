/*
 * Pairs an empty view type with a presenter whose only call takes a category string.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

public interface RecommendCateContract {
    interface View extends ApiView {

    }

    interface Presenter {
        void getRecommendCate(String cate);
    }
}
