/*
 * Declares the dress-finder card screen: loading goods by module type, paging, filtering, creating
 * a showroom and saving a favourite.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.widget.StatusLayout;

import java.util.List;

public interface DressFinderCardContract {
    interface View extends ApiView {
        void setLoadingStatus(StatusLayout.Status success, Boolean aBoolean);
    }

    interface Presenter {
        public void getDressFinderGoods(int moduleType);
        public void loadMoreGoods();
        /**
         * Filters arrive as a price string, a sort string and a list of filter types.
         */
        public void getDressFinderFilterResult(String priceFilter, String sortFilter, List<String> filterType);
        public void createShowroom();
        public void dressFinderFavoriteGoods(String token, String size, List<String> colors, String login);
    }
}
