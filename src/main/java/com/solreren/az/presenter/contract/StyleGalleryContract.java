/*
 * Declares a style gallery list with a paged presenter that filters by Category and fetches with a
 * parameter map. Its view gets scroll, status, load, paging, filter and no-result updates, like
 * the product list contract.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.base.LoadPresenter;
import com.solreren.az.bean.Category;
import com.solreren.az.widget.StatusLayout;

import java.util.Map;

public interface StyleGalleryContract {
    interface View extends ApiView {
        void scrollToTop();

        void setStatusLayout(StatusLayout.Status status, boolean show);

        /**
         * The flag here is isRefresh, while ProductListContract's loadFinished takes isLoadMore.
         */
        void loadFinished(boolean isRefresh);

        void refreshLoadEnable(boolean enable);

        void noMoreData(boolean hasMore);

        void updateFilterView(Category category);

        void updateNoResultType(int noResultType);

        void toast(int status, String message);
    }

    interface Presenter extends LoadPresenter {
        void initLoad();

        void filterStyleGallery(Category category);

        void getStyleGalleryList(Map<String, String> params, boolean l);
    }
}
