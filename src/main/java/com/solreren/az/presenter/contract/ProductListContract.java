/*
 * Declares how a product list screen and its presenter talk. The presenter exposes the ways to
 * load the list: first page, reload, filter, sort, search and best sellers. The view receives list
 * state, filter data, banner, title, total count and toasts. Both sides extend the shared base
 * types ApiView and LoadPresenter.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.base.LoadPresenter;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.SecondaryBannerBean;
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.widget.StatusLayout;

import java.util.List;
import java.util.Map;

public interface ProductListContract {
    /**
     * Implemented by the list screen, and every callback returns void.
     */
    interface View extends ApiView {
        void onSortChanged(boolean selected);

        void loadFinished(boolean isLoadMore);

        void noMoreData(boolean hasMore);

        void noFilterResult(List<Product> recommendGoodList);

        void setStatusLayout(StatusLayout.Status status, boolean show);

        //下拉刷新 加载更多接口成功独有方法
        void refreshLoadEnable(boolean enable);

        void scrollToTop();

        void updateNoResultType(int noResultType);

        void switchLayout(int position, int space);

        void updateTitle(String title);

        void updateCountAndSort(int total, boolean showSort);

        void updateFilterView(boolean isLandingCategory, List<FiltersBean> filterData, List<ChildrenBean> cateFirstChildrens);

        void toast(int status, String message);

        void updateBanner(SecondaryBannerBean bannerBean);
    }

    interface Presenter extends LoadPresenter {
        void initLoad(Map<String, String> params);

        //加载商品列表总入口 第一页
        void loadProducts(boolean isRefresh,boolean needShowLoading, Map<String, String> params);

        //加载商品列表总入口 再次加载
        void reload(boolean showLoading);

        void loadFilters(String queryType, Map<String, String> params, boolean needLoadBanner);

        //第一页加载
        void loadFiltersAndProducts(boolean isRefreshOrAuth,boolean needShowLoading, Map<String, String> params);

        void clearFiltersAndReload();

        /**
         * One call carries the chosen child categories, the filter data and the banner together.
         */
        void filterProducts(List<ChildrenBean> list, List<FiltersBean> filterData, SecondaryBannerBean secondaryBanner, boolean needShowDefaultLoading);

        void sortProducts(SortTypesBean item);

        void search(String keyWord);

        void loadBestSeller(String categoryId);

    }
}
