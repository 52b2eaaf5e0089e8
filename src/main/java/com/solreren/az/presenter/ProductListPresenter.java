/*
 * Drives a product list screen by keeping one map of request parameters (category, filter- keys,
 * sort_by, q for search, offset, limit), sending it through ProductListService and pushing the
 * results and status layouts to the contract View. initLoad, search, reload and
 * clearFiltersAndReload fetch filters and products together. filterProducts, sortProducts, refresh
 * and loadMore fetch products only, and loadFilters fetches one category's filters and then
 * re-enters filterProducts. Success callbacks replace or append mProductData and set offset to the
 * list size, so the next load-more request starts after the loaded items. A 404 or empty result
 * goes to not-found handlers, which pick a no-result layout or load a best-seller list instead,
 * while server banners are merged with campaign banners for the current category.
 */
package com.solreren.az.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ActivityInfoBean;
import com.solreren.az.bean.Category;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.FilterProductBean;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ProductBean;
import com.solreren.az.bean.SecondaryBannerBean;
import com.solreren.az.bean.SecondaryBannerListBean;
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.bean.TimerInfo;
import com.solreren.az.model.service.ProductListService;
import com.solreren.az.presenter.contract.ProductListContract;
import com.solreren.az.utils.AnimatorListener;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPresenter implements ProductListContract.Presenter {
    /**
     * Layout codes handed to View.switchLayout by layoutCheck: linear for wedding-related
     * categories, grid for all others.
     */
    public static final int LAYOUT_TYPE_GRID = 1;
    public static final int LAYOUT_TYPE_LINEAR = 2;
    /**
     * Used as the limit of the best-seller request that stands in when a filtered list comes back
     * empty.
     */
    public static final int BEST_SELLER_COUNT = 8;
    /**
     * Static, so it is shared by every presenter; filled once in the static block below and read
     * by isSpecialOccasionCategory and layoutCheck.
     */
    private static List<String> mSpecialOccasionCategory = new ArrayList<>();
    /**
     * Maps each samples category key to a regular category, so the best-seller request has a
     * category that can return products when a samples list is filtered to nothing.
     */
    private Map<String, String> mSamplesCategoryMap;
    /**
     * Holds the filter- entries last applied; listToFilterParameter compares a new selection
     * against it to decide whether anything must be reloaded.
     */
    private Map<String, String> mFilterParameters;
    /**
     * Best-seller request: popularity sort, offset 0 and limit 8. Only its category entry is
     * rewritten, on each loadBestSeller call.
     */
    private Map<String, String> mBestSellerParameter;

    static {
        mSpecialOccasionCategory.add("special-occasion-dresses");//special_occasion_dresses
        mSpecialOccasionCategory.add("formal-occasion-dresses");//formal_occasion_dresses
        mSpecialOccasionCategory.add("cocktail-party-dresses");//cocktail_party_dresses
        mSpecialOccasionCategory.add("wedding-guest-dresses");//wedding_guest_dresses
        mSpecialOccasionCategory.add("blacktie-galaevent-dresses");//blacktie_galaevent_dresses
    }

    private ProductListContract.View mView;
    /**
     * The list on screen. A reload replaces it, load more appends to it, and its size becomes the
     * next offset.
     */
    private List<Product> mProductData;
    /**
     * The category model from the latest filters response: children, filters, sort types and
     * secondary banner.
     */
    private Category mCategoryData;
    /**
     * 所有的参数，包括分类，过滤，排序
     */
    private Map<String, String> mAllParameters;
    /**
     * Flash sale info from the latest products response, exposed through getTimerInfo.
     */
    private TimerInfo timerInfo;
    /**
     * An unprocessed copy of the server banner, taken before campaign banners are inserted, so
     * later rebuilds start from the server list alone.
     */
    private SecondaryBannerBean mSecondaryBanner;
    /**
     * The banner instance that processBanner has already changed; initCategoryAndSort checks
     * identity against it so campaign banners are not inserted into the same list twice.
     */
    private SecondaryBannerBean mProcessedBanner;
    /**
     * 加载类型：刷新或加载更多
     */
    private int mLoadType = 1;

    /**
     * The child entry currently marked selected; updateCategory clears its flag when another child
     * is chosen.
     */
    private ChildrenBean mSelectedCategory;

    /**
     * The category at initLoad time. Switching to a child changes getCategory but not this field,
     * which lets handleCategoryNotFound and handleFilterNotFound tell the two apart.
     */
    private String mParentCategory;
    /**
     * A child category to open once the parent's first load succeeds; checkProductList clears it
     * after it requests that child's filters.
     */
    private String mChildCategory;
    /**
     * The searchable flag of the last category model, passed to every updateFilterView call.
     */
    private boolean mHasSearch;
    private ProductListService mService;

    /**
     * initBestSellerParameter runs while mAllParameters is still empty, so the best-seller
     * category entry starts as null until loadBestSeller sets it.
     */
    public ProductListPresenter(ProductListContract.View view) {
        mView = view;
        mProductData = new ArrayList<>();
        mCategoryData = new Category();
        mAllParameters = new HashMap<>();
        mFilterParameters = new HashMap<>();
        initBestSellerParameter();
        initSamplesMap();
        // The service is created once per presenter and used by every request method below.
        mService = Api.getInstance().service(ProductListService.class);
    }

    private void initBestSellerParameter() {
        mBestSellerParameter = new HashMap<>();
        mBestSellerParameter.put("sort_by", "popularity");
        mBestSellerParameter.put("offset", String.valueOf(0));
        mBestSellerParameter.put("limit", String.valueOf(BEST_SELLER_COUNT));
        // getCategory returns null at this point, because the constructor has just created
        // mAllParameters.
        mBestSellerParameter.put("category", getCategory());
    }

    private void initSamplesMap() {
        // samples分类与对应的普通分类
        mSamplesCategoryMap = new HashMap<>();
        // Each key here is also matched by isSamples, so a samples parent category whose filters
        // return nothing can fall back to best sellers of the mapped regular category.
        mSamplesCategoryMap.put("sample-dresses", "bridesmaid-dresses");
        mSamplesCategoryMap.put("sample-brides", "wedding-dresses");
        mSamplesCategoryMap.put("sample-bridesmaids", "normal-bridesmaid-dresses");
        mSamplesCategoryMap.put("sample-maternity", "maternity-bridesmaid-dresses");
        mSamplesCategoryMap.put("sample-modest", "modest-bridesmaid-dresses");
        mSamplesCategoryMap.put("sample-mother-of-the-bride", "mother-of-the-bride-dresses");
    }

    /**
     * Static variant used where no presenter instance is at hand; it matches exact keys only.
     */
    public static boolean isSpecialOccasionCategory(String category) {
        return mSpecialOccasionCategory.contains(category);
    }

    public boolean isSpecialOccasion() {
        return mSpecialOccasionCategory.contains(getCategory());
    }

    /**
     * 获取当前分类的key值
     */
    public String getCategory() {
        return mAllParameters.get("category");
    }

    /**
     * A null or empty key is ignored, so the current category stays. setSortKey and setSearch
     * instead remove their entry when given an empty value.
     */
    public void setCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            mAllParameters.put("category", category);
        }
    }

    /**
     * Fluent setter that returns this for chaining; passing null clears the pending child.
     */
    public ProductListPresenter childCategory(String childCategory) {
        mChildCategory = childCategory;
        return this;
    }

    /**
     * 获取当前分类对应的数据模型（包括它的Children数据）
     */
    public Category getCategoryData() {
        return mCategoryData;
    }

    /**
     * 获取筛选排序后的商品数据
     */
    public List<Product> getProducts() {
        return mProductData;
    }

    public TimerInfo getTimerInfo() {
        return timerInfo;
    }

    public boolean isBridesmaids() {
        String category = getCategory();
        // Exact key comparison; a null category matches none of the six keys and returns false.
        return "bridesmaid-dresses".equals(category) ||
                "junior-bridesmaid-dresses".equals(category) ||
                "maternity-bridesmaid-dresses".equals(category) ||
                "modest-bridesmaid-dresses".equals(category) ||
                "normal-bridesmaid-dresses".equals(category) ||
                "separates".equals(category);
    }

    public boolean isBrides() {
        return "wedding-dresses".equals(getCategory());
    }

    /**
     * Rebuilds the banner from the saved unprocessed copy, so campaign banners already inserted
     * are not added again. The new copy is processed and sent while mSecondaryBanner stays
     * untouched. Does nothing before the first banner has been stored.
     */
    public void onBannerChanged() {
        if (mSecondaryBanner != null) {
            SecondaryBannerBean bannerBean = copyBannerBean(mSecondaryBanner);
            processBanner(bannerBean);
            mView.updateBanner(bannerBean);
        }
    }

    /**
     * Inserts each campaign banner for the current category into the list at its 1-based display
     * order and changes the passed bean in place. With 3 items, an order of 0 or less goes to
     * index 0, order 2 to index 1, order 4 to index 3, and order 9 is clamped to index 3. The list
     * grows inside the loop, so later banners see the larger size.
     */
    private void processBanner(SecondaryBannerBean bannerBean) {
        List<SecondaryBannerListBean> list = bannerBean.getList();
        // A server banner may have no list; creating one and setting it back keeps the inserted
        // entries reachable from the bean.
        if (list == null) {
            list = new ArrayList<>();
            bannerBean.setList(list);
        }
        for (ActivityInfoBean.BannerBean.ActivityBannerBean banner : NoticePresenter.mActiveSecondaryBanners) {
            if (TextUtils.equals(getCategory(), banner.getCategory())) {
                int realOrder;
                int order = banner.getDisplay_order();
                SecondaryBannerListBean bean = new SecondaryBannerListBean();
                bean.setDisplay_order(order);
                bean.setImg_url(banner.getImg_src());
                bean.setUri(banner.getUri());
                bean.setEvent_name(banner.getEvent_label());
                if (order <= 0) {
                    realOrder = 0;
                } else if (order <= list.size() + 1) {
                    realOrder = order - 1;
                } else {
                    realOrder = list.size();
                }
                L.v("add secondary banner id:" + banner.getActivity_id() + ", real order:" + realOrder);
                list.add(realOrder, bean);
            }
        }
    }

    /**
     * Copies only the filter- entries into mFilterParameters, so the next listToFilterParameter
     * call compares against what initLoad supplied instead of an empty map.
     */
    private void processFilterParameters(Map<String, String> parameters) {
        Map<String, String> filters = new HashMap<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (entry.getKey().startsWith("filter-")) {
                filters.put(entry.getKey(), entry.getValue());
            }
        }
        // Clearing before putAll drops filters from an earlier load that are absent from the new
        // parameters.
        mFilterParameters.clear();
        mFilterParameters.putAll(filters);
    }

    @Override
    public void initLoad(Map<String, String> parameters) {
        if (CheckNull.notNull(parameters)) {
            clearParametersExceptCategoryAndLimit();
            mAllParameters.putAll(parameters);
            processFilterParameters(mAllParameters);
            // Recorded after the merge, so a category given in the incoming parameters becomes the
            // parent used by the not-found handlers.
            mParentCategory = getCategory();
            layoutCheck();
            L.v("filter parameters : " + mAllParameters.toString());
            // Passing hasSort true makes the response's Category replace mCategoryData entirely,
            // children and sort types included.
            loadFiltersAndProductsDefault(true, false);
        } else {
            mView.setStatusLayout(StatusLayout.Status.Error, false);
            mView.onFailed(ApiType.LoadFiltersAndProducts, -1, 0, "");
        }
    }

    @Override
    public void reload(boolean hasSort) {
        // The offset goes back to 0 first, so the reload fetches from the first item instead of
        // continuing after the loaded ones.
        loadPrepare(true);
        loadFiltersAndProductsDefault(hasSort, false);
    }

    /**
     * 清空过滤参数并重新请求
     */
    @Override
    public void clearFiltersAndReload() {
        // The reset runs before filter keys are removed, and hasSort false means only the
        // response's filters are copied into the current category model.
        loadPrepare(true);
        clearOnlyFilterParameters(mAllParameters);
        loadFiltersAndProductsDefault(false, true);
    }

    @Override
    public void loadFiltersAndProducts(final boolean hasSort, final boolean updateFilter, Map<String, String> parameters) {
        // Captured before the request, so the callbacks judge by the search state at send time;
        // the category for a 404 is read when the failure arrives.
        final boolean isSearch = isSearch();
        mService
                .getFiltersAndProducts(parameters)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<FilterProductBean>() {
                    @Override
                    public void onSuccess(FilterProductBean data) {
                        onLoadFiltersAndProductsSuccess(hasSort, isSearch, data);
                    }

                    @Override
                    public void onFailed(int apiError, int httpCode, String message) {
                        // A 404 goes to the not-found handlers, which choose between search,
                        // filter and empty-category layouts. Any other error shows the error
                        // layout, and both paths then report onFailed.
                        if (apiError == 404) {
                            handleFilterAndProductNotFound(isSearch, getCategory());
                        } else {
                            mView.setStatusLayout(StatusLayout.Status.Error, false);
                        }
                        mView.onFailed(ApiType.LoadFiltersAndProducts, apiError, httpCode, message);
                    }
                });
    }

    @Override
    public void loadFilters(final String category, Map<String, String> parameters, final boolean isProductList) {
        // Asking for the current category sends nothing, and no view callback fires.
        if (TextUtils.equals(category, getCategory())) {
            // do nothing
            return;
        }
        // isProductList controls both the loading and error layouts here and whether
        // onLoadFilterSuccess continues into filterProducts.
        if (isProductList) {
            mView.setStatusLayout(StatusLayout.Status.Loading, false);
        }
        mService.getFilters(category, parameters)
                .compose(ApiTransformer.<Category>defaultSchedulers())
                .subscribe(new ApiSubscriber<Category>() {
                    @Override
                    public void onSuccess(Category category) {
                        onLoadFilterSuccess(category, isProductList);
                    }

                    @Override
                    public void onFailed(int apiError, int httpCode, String message) {
                        if (isProductList) {
                            mView.setStatusLayout(StatusLayout.Status.Error, false);
                        }
                        mView.onFailed(ApiType.LoadFilters, apiError, httpCode, message);
                    }
                });
    }


    @Override
    public void loadProducts(final boolean hasFilter, final boolean refresh, Map<String, String> parameters) {
        final boolean isSearch = isSearch();
        final String category = getCategory();
        mService.getProducts(parameters)
                .compose(ApiTransformer.<ProductBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<ProductBean>() {
                    @Override
                    public void onSuccess(ProductBean productBean) {
                        onLoadProductsSuccess(hasFilter, refresh, productBean);
                    }

                    @Override
                    public void onFailed(int apiError, int httpCode, String message) {
                        // On a 404 a fresh load shows a no-result layout: search, filter or empty
                        // category, depending on whether q and filter- keys are set. A 404 on
                        // refresh or load more is handled as running out of items.
                        if (apiError == 404) {
                            if (isSearch) {
                                if (hasFilter) {
                                    handleSearchNotFound(category);
                                } else {
                                    handleRefreshOrLoadMoreNotFound(refresh, apiError, message);
                                }
                            } else {
                                if (hasFilter) {
                                    if (hasFilter()) {
                                        handleFilterNotFound(category);
                                    } else {
                                        handleCategoryNotFound(category);
                                    }
                                } else {
                                    handleRefreshOrLoadMoreNotFound(refresh, apiError, message);
                                }
                            }
                        } else {
                            // Other errors: a fresh load shows the error layout. Refresh or load
                            // more only stop the spinner and toast when products are already on
                            // screen; otherwise they show the error layout.
                            if (hasFilter) {
                                mView.setStatusLayout(StatusLayout.Status.Error, false);
                            } else {
                                mView.loadFinished(refresh);
                                if (CheckNull.notNull(mProductData)) {
                                    mView.toast(apiError, message);
                                } else {
                                    mView.setStatusLayout(StatusLayout.Status.Error, false);
                                }
                            }
                        }
                        mView.onFailed(ApiType.LoadProducts, apiError, httpCode, message);
                    }
                });

    }

    /**
     * 排序
     *
     * @param sortType 选择的排序
     */
    @Override
    public void sortProducts(SortTypesBean sortType) {
        // The view is told whether the chosen sort is non-default even when the key is unchanged
        // and no request follows.
        mView.onSortChanged(!sortType.isIs_default());
        String key = sortType.getKey();
        if (TextUtils.equals(key, getSortKey())) {
            return;
        }
        // The offset is reset before the new sort key is stored, so the sorted list starts from
        // its first item.
        loadPrepare(true);
        setSortKey(key);
        loadProductsDefault(true, false);
    }

    public String getSortKey() {
        return mAllParameters.get("sort_by");
    }

    /**
     * An empty or null key removes sort_by, so the request carries no sort and initSort can later
     * pick the default.
     */
    public void setSortKey(String key) {
        if (TextUtils.isEmpty(key)) {
            mAllParameters.remove("sort_by");
        } else {
            mAllParameters.put("sort_by", key);
        }
    }

    /**
     * 正式重新请求接口的时候使用
     *
     * @param resetOffset 是否重置offset
     */
    private void loadPrepare(boolean resetOffset) {
        if (resetOffset) {
            updateOffset(0);
        }
        mView.refreshLoadEnable(true);
        mView.noMoreData(false);
    }

    /**
     * The loading layout appears only for a fresh load; the list scrolls to the top for a fresh
     * load or a refresh, but not for load more, so the reading position is kept.
     */
    private void loadProductsDefault(boolean hasFilter, boolean refresh) {
        if (hasFilter) {
            mView.setStatusLayout(StatusLayout.Status.Loading, false);
        }
        // Hands the view null in place of the best-seller list that onLoadBestSellerLoadSuccess
        // otherwise supplies.
        mView.noFilterResult(null);
        if (hasFilter || refresh) {
            mView.scrollToTop();
        }
        loadProducts(hasFilter, refresh, mAllParameters);
    }

    @Override
    public void filterProducts(List<ChildrenBean> categories, List<FiltersBean> filters, SecondaryBannerBean banner, boolean hasSort) {
        // When the selection differs, this also swaps the filter- entries inside mAllParameters,
        // so it must run before any request below.
        boolean filterChanged = listToFilterParameter(filters, mAllParameters);//返回是否过滤的数据有变
        // updateCategory already calls initSort; clearing sort_by and running initSort again below
        // makes a new category start on its default sort instead of keeping the old key.
        boolean categoryChanged = updateCategory(categories);
        if (categoryChanged) {
            setSortKey(null);
            initSort(mCategoryData.getSortTypes());
            layoutCheck();
            // A missing banner becomes an empty bean, so the category model and view always get an
            // object.
            if (banner == null) {
                banner = new SecondaryBannerBean();
            }
            mCategoryData.setSecondary_banner(banner);
            mSecondaryBanner = copyBannerBean(banner);
            processBanner(banner);
            mProcessedBanner = banner;
            mView.updateBanner(banner);
        }
        // When neither the category nor the filters changed, no request is sent and the filter
        // view is left as it is.
        if (categoryChanged || filterChanged) {
            if (CheckNull.notNull(categories)) {
                mCategoryData.setChildren(categories);
            }
            mCategoryData.setFilters(filters);
            mView.updateFilterView(mHasSearch, filters, categories);
            loadPrepare(true);
            // The flag is named hasSort but here triggers a combined filters and products fetch;
            // it passes false on, so only the response's filters are copied into the model.
            if (hasSort) {
                loadFiltersAndProductsDefault(false, true);
            } else {
                loadProductsDefault(true, false);
            }
        }
    }

    /**
     * 加载best seller数据
     *
     * @param category 分类key
     */
    @Override
    public void loadBestSeller(final String category) {
        // The shared best-seller map keeps the last category written here; on failure the error
        // layout is shown and the error is reported as a LoadProducts failure.
        mBestSellerParameter.put("category", category);
        mService.getProducts(mBestSellerParameter)
                .compose(ApiTransformer.<ProductBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<ProductBean>() {
                    @Override
                    public void onSuccess(ProductBean data) {
                        onLoadBestSellerLoadSuccess(data);
                    }

                    @Override
                    public void onFailed(int apiError, int httpCode, String message) {
                        mView.setStatusLayout(StatusLayout.Status.Error, false);
                        mView.onFailed(ApiType.LoadProducts, apiError, httpCode, message);
                    }
                });
    }

    /**
     * 清空搜索参数，并设置新的搜索关键字，然后加载搜索结果
     *
     * @param keyword 搜索关键字
     */
    @Override
    public void search(String keyword) {
        // Drops earlier filters, sort, offset and keyword before setting the new one. An empty
        // keyword removes q, so the load becomes a plain category load.
        clearParametersExceptCategoryAndLimit();
        setSearch(keyword);
        loadPrepare(true);
        loadFiltersAndProductsDefault(false, false);
    }

    /**
     * 根据分类切换列表布局
     */
    private void layoutCheck() {
        // 如果是婚纱相关的分类，展示线性布局
        if (isBridesRelatedCategory(getCategory())) {
            // The second argument is always -1 from this method.
            mView.switchLayout(LAYOUT_TYPE_LINEAR, -1);
        } else {
            mView.switchLayout(LAYOUT_TYPE_GRID, -1);
        }
    }

    /**
     * 婚纱相关的分类
     *
     * @param category 分类
     * @return 是婚纱相关的分类返回true
     */
    private boolean isBridesRelatedCategory(String category) {
        // True for wedding-dresses, sample-brides and the five special-occasion keys; null or
        // empty is false.
        return !TextUtils.isEmpty(category)
                && (TextUtils.equals(category, "wedding-dresses") || TextUtils.equals(category, "sample-brides") || isSpecialOccasionCategory(category));
    }

    /**
     * Search takes precedence; otherwise any filter- key means the filters emptied the list, and
     * none means the category itself is empty.
     */
    private void handleFilterAndProductNotFound(boolean isSearch, String category) {
        if (isSearch) {
            handleSearchNotFound(category);
        } else {
            if (hasFilter()) {
                handleFilterNotFound(category);
            } else {
                handleCategoryNotFound(category);
            }
        }
    }

    /**
     * Unlike loadProductsDefault, this always shows the loading layout and scrolls to the top.
     */
    private void loadFiltersAndProductsDefault(boolean hasSort, boolean updateFilter) {
        mView.setStatusLayout(StatusLayout.Status.Loading, false);
        mView.noFilterResult(null);
        mView.scrollToTop();
        loadFiltersAndProducts(hasSort, updateFilter, mAllParameters);

    }

    /**
     * 根据传入的排序数据，初始化排序参数和UI
     *
     * @param sortTypes 排序数据
     */
    private void initSort(List<SortTypesBean> sortTypes) {
        if (CheckNull.notNull(sortTypes)) {
            for (SortTypesBean sort : sortTypes) {
                if (!sort.isIs_default()) {
                    continue;
                }
                String key = sort.getKey();
                String existSortKey = getSortKey();

                setSortKey(TextUtils.isEmpty(existSortKey) ? key : existSortKey);//如果为null，就取默认的，否则取传入的
                mView.onSortChanged(!TextUtils.equals(key, getSortKey()));
                break;
            }
            // sort if not set, value is null or empty
            if (TextUtils.isEmpty(getSortKey())) {
                setSortKey(sortTypes.get(0).getKey());
            }
        } else {
            // not do anything now when the sort types are empty.
            return;
        }
    }

    /**
     * 初始化分类数据和UI
     *
     * @param category 当前分类数据
     */
    private void initCategoryAndSort(Category category) {
        mHasSearch = category.isSearchable();
        // This runs before the children loop, so the inserted parent entry can itself be the one
        // marked selected.
        insertParentCategoryIntoChildren(category);
        List<ChildrenBean> children = category.getChildren();
        if (CheckNull.notNull(children)) {
            for (ChildrenBean child : children) {
                if (TextUtils.equals(child.getKey(), getCategory())) {
                    child.setSelected(true);
                    mView.updateTitle(child.getTitle());
                    mSelectedCategory = child;
                } else {
                    child.setSelected(false);
                }
            }
            if (mSelectedCategory == null) {
                mView.updateTitle(category.getTitle());
            }
        } else {
            mView.updateTitle(category.getTitle());
        }
        initSort(category.getSortTypes());
        SecondaryBannerBean banner = category.getSecondary_banner();
        if (banner == null) {
            banner = new SecondaryBannerBean();
            category.setSecondary_banner(banner);
        } else if (banner == mProcessedBanner && mSecondaryBanner != null) {
            banner = copyBannerBean(mSecondaryBanner);
            category.setSecondary_banner(banner);
        }
        // The copy is taken before processBanner, so mSecondaryBanner always holds the list
        // without campaign banners.
        mSecondaryBanner = copyBannerBean(banner);
        processBanner(banner);
        mProcessedBanner = banner;
        mView.updateBanner(banner);
    }

    /**
     * Carries over only the list. Collections.copy fills a list of equal length with the same
     * element references, so the copy can gain or lose items without touching the original while
     * the items stay shared. A null or empty list leaves the copy without one, and processBanner
     * later creates it.
     */
    private SecondaryBannerBean copyBannerBean(SecondaryBannerBean bean) {
        SecondaryBannerBean copy = new SecondaryBannerBean();
        List<SecondaryBannerListBean> list = bean.getList();
        if (CheckNull.notNull(list)) {
            List<SecondaryBannerListBean> newList = new ArrayList<>(Arrays.asList(new SecondaryBannerListBean[list.size()]));
            Collections.copy(newList, list);
            copy.setList(newList);
        }
        return copy;
    }

    /**
     * Puts an entry for the category itself at the head of its children, so the parent can be
     * chosen again from the child list. Skipped when there are no children and for coming-soon
     * categories; duplicates are detected with ChildrenBean's equals.
     */
    private void insertParentCategoryIntoChildren(Category category) {
        List<ChildrenBean> children = category.getChildren();
        if (CheckNull.notNull(children) && !isComingSoon(category.getKey())) {// if has children and not coming soon
            ChildrenBean newChild = new ChildrenBean();
            newChild.setSelected(false);
            newChild.setId(category.getId());
            newChild.setName(category.getName());
            newChild.setTitle(category.getTitle());
            newChild.setKey(category.getKey());
            // if new child doesn't exists, add into head
            if (!children.contains(newChild)) {
                children.add(0, newChild);
            }
        }
    }

    /**
     * 加载请求产品列表+过滤器数据成功的回调
     *
     * @param hasSort  true则用返回的分类数据替换当前分类数据，false则只更新过滤器
     * @param isSearch 是否是搜索
     * @param homeData 返回的产品列表和过滤器数据
     */
    private void onLoadFiltersAndProductsSuccess(boolean hasSort, boolean isSearch, FilterProductBean homeData) {
        if (homeData.getProducts() != null) {
            ProductBean productBean = homeData.getProducts();
            // The product list reference is taken from the response as is, replacing the old list
            // rather than copying into it.
            timerInfo = productBean.getFlash_sale_info();
            mProductData = productBean.getList();
            Category category = homeData.getFilters();
            if (category != null) {
                if (hasSort) {
                    mCategoryData = category;
                } else {
                    mCategoryData.setFilters(category.getFilters());
                }
                // This also runs when only filters were copied in; the identity check on
                // mProcessedBanner keeps campaign banners from being inserted twice.
                initCategoryAndSort(mCategoryData);

                // Sort controls are offered only when the model has sort types.
                mView.updateCountAndSort(productBean.getTotal(), CheckNull.notNull(mCategoryData.getSortTypes()));
                mView.updateFilterView(mHasSearch, mCategoryData.getFilters(), mCategoryData.getChildren());

                checkProductList(isSearch, mProductData);
            } else {
                if (isSearch) {
                    mView.updateCountAndSort(productBean.getTotal(), false);
                    mView.updateFilterView(mHasSearch, null, null);
                    checkProductList(isSearch, mProductData);
                } else {
                    mView.setStatusLayout(StatusLayout.Status.Error, false);
                }
            }
        } else {
            handleFilterAndProductNotFound(isSearch, getCategory());
        }
    }

    /**
     * A non-empty list sets offset to its size; for example, 20 products give offset "20". An
     * empty or null list goes to the not-found handlers.
     */
    private void checkProductList(boolean isSearch, List<Product> products) {
        if (CheckNull.notNull(products)) {
            updateOffset(products.size());
            mView.onSuccess(ApiType.LoadProducts, products);
            if (isSearch) {
                mView.setStatusLayout(StatusLayout.Status.None, false);
            } else {
                // 子分类存在，且不是当前分类，并且在当前分类的children中时，加载子分类
                if (!TextUtils.isEmpty(mChildCategory) && !TextUtils.equals(getCategory(), mChildCategory)) {
                    if (isContainChildCategory(mChildCategory)) {
                        loadFilters(mChildCategory, new HashMap<String, String>(), true);
                        // Cleared after the request is issued, so later loads of this presenter do
                        // not jump to the child again.
                        childCategory(null);
                    } else {
                        mView.setStatusLayout(StatusLayout.Status.None, false);
                    }
                } else {
                    mView.setStatusLayout(StatusLayout.Status.None, false);
                }
            }
        } else {
            handleFilterAndProductNotFound(isSearch, getCategory());
        }
    }

    /**
     * A linear search by key over the current children; no children means false.
     */
    private boolean isContainChildCategory(String category) {
        if (CheckNull.notNull(mCategoryData.getChildren())) {
            for (ChildrenBean v : mCategoryData.getChildren()) {
                if (TextUtils.equals(v.getKey(), category)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载过滤器数据成功的回调
     *
     * @param category  返回的分类
     * @param isRequest 是否是商品列表页发起的请求，true则接着加载产品列表
     */
    private void onLoadFilterSuccess(Category category, boolean isRequest) {
        if (isRequest) {
            // An unusable response still reaches the view's onSuccess after the error layout is
            // shown.
            if (category == null || TextUtils.isEmpty(category.getKey())) {
                mView.setStatusLayout(StatusLayout.Status.Error, false);
                mView.onSuccess(ApiType.LoadFilters, category);
                return;
            }
            // A category without filters is shown as an empty category: the no-result layout and
            // filter view are updated and no products are requested.
            if (CheckNull.isNull(category.getFilters())) {//过滤器数据为空，就只取分类显示就行了。
                mCategoryData.setFilters(category.getFilters());
                mCategoryData.setSecondary_banner(category.getSecondary_banner());
                setCategory(category.getKey());
                initCategoryAndSort(mCategoryData);
                handleCategoryNotFound(category.getKey());
                mView.updateTitle(category.getTitle());
                mView.updateFilterView(mHasSearch, mCategoryData.getFilters(), mCategoryData.getChildren());
                return;//此时为空界面。
            }
            // The new model keeps the current children, so the child list on screen stays the
            // parent's list after switching.
            category.setChildren(mCategoryData.getChildren());

            mCategoryData = category;
            List<ChildrenBean> selectedList = new ArrayList<>();
            // With more than one child the existing entries are reused and only the matching key
            // is marked. Otherwise a single selected entry is built, so updateCategory still finds
            // a selected item whose key differs from the current one.
            if (getCategoryData().getChildren() != null && getCategoryData().getChildren().size() > 1) {
                selectedList.addAll(getCategoryData().getChildren());
                for (ChildrenBean v : selectedList) {
                    v.setSelected(false);
                    if (TextUtils.equals(v.getKey(), category.getKey())) {
                        v.setSelected(true);
                    }
                }
            } else {
                ChildrenBean subCategory = new ChildrenBean();
                subCategory.setSelected(true);
                subCategory.setKey(category.getKey());
                subCategory.setName(category.getName());
                subCategory.setTitle(category.getTitle());
                selectedList.add(subCategory);
            }
            // The new category's banner and filters go in, and hasSort false means the following
            // load fetches products only.
            filterProducts(selectedList, category.getFilters(), category.getSecondary_banner(), false);
        } else {
            // A null response leaves the current model in place but is still passed to the view.
            if (category != null) {
                mCategoryData = category;
            }
            mView.onSuccess(ApiType.LoadFilters, category);
        }
    }

    /**
     * "置空搜索、过滤参数、起始值、排序"
     */
    private void clearParametersExceptCategoryAndLimit() {
        clearOnlyFilterParameters(mAllParameters);
        updateOffset(0);
        setSortKey(null);
        setSearch(null);
    }

    /****************************************************best seller******************************************************/

    public void reloadProducts(boolean isBestSeller) {
        // The best-seller path repeats the fallback request for the current category.
        if (isBestSeller) {
            loadBestSeller(getCategory());
        } else {
            // Works on a copy, so the enlarged limit never reaches mAllParameters. Everything
            // loaded so far is fetched again in one request: after three pages of 20 the offset is
            // "60", which becomes limit 60 with offset 0, and refresh true replaces the list.
            Map<String, String> parameters = new HashMap<>(mAllParameters);
            parameters.put("limit", mAllParameters.get("offset"));
            parameters.put("offset", String.valueOf(0));
            loadProducts(false, true, parameters);
        }
    }


    /**
     * 加载best seller数据成功的回调
     *
     * @param homeData 返回的best seller数据
     */
    private void onLoadBestSellerLoadSuccess(ProductBean homeData) {
        List<Product> products = homeData.getList();
        if (mProductData == null) {
            mProductData = new ArrayList<>();
        }
        mProductData.clear();
        mProductData.addAll(products);
        mView.noFilterResult(products);
        mView.refreshLoadEnable(false);
        mView.setStatusLayout(StatusLayout.Status.None, true);
    }

    /****************************************************search******************************************************/

    /**
     * 参数中有搜索关键字时为搜索
     *
     * @return 是否是搜索
     */
    public boolean isSearch() {
        // Search is inferred only from a non-empty q entry, which setSearch keeps or removes.
        return !TextUtils.isEmpty(mAllParameters.get("q"));
    }

    public void setSearch(String search) {
        if (TextUtils.isEmpty(search)) {
            mAllParameters.remove("q");
        } else {
            mAllParameters.put("q", search);
        }
    }

    /**
     * 加载产品列表成功的回调
     *
     * @param hasFilter   是否重置请求加载
     * @param refresh     下拉刷新
     * @param productBean 返回的产品列表数据
     */
    private void onLoadProductsSuccess(boolean hasFilter, boolean refresh, ProductBean productBean) {
        List<Product> products = productBean.getList();
        timerInfo = productBean.getFlash_sale_info();
        boolean reloading = hasFilter || refresh;
        if (reloading) {
            mProductData.clear();
            mProductData.addAll(products);
        } else {
            mProductData.addAll(products);
        }
        updateOffset(mProductData.size());//更新offset
        mView.updateCountAndSort(productBean.getTotal(), sortTypeNotNull());
        mView.onSuccess(ApiType.LoadProducts, mProductData);
        // loadFinished receives whether the list was replaced, not the refresh flag alone.
        mView.loadFinished(reloading);
        mView.setStatusLayout(StatusLayout.Status.None, false);

    }

    /**
     * 搜索没有结果
     *
     * @param category 当前分类
     */
    private void handleSearchNotFound(String category) {
        if (TextUtils.isEmpty(category)) {
            mView.setStatusLayout(StatusLayout.Status.NoSearchResult, false);
        } else if (isSamples(category) || isClearance(category)) {
            if (TextUtils.isEmpty(mChildCategory)) {
                mView.updateNoResultType(7);
            } else if (isSamplesWeddingDresses(mChildCategory)) {
                mView.updateNoResultType(6);
            } else {
                mView.updateNoResultType(7);
            }
            mView.setStatusLayout(StatusLayout.Status.NoSearchResultToComingSoon, false);
        } else {
            mView.setStatusLayout(StatusLayout.Status.NoSearchResult, false);
        }
    }

    /**
     * On refresh, a 404 toasts if products are already shown and shows the error layout otherwise;
     * on load more it only marks that there is no more data.
     */
    private void handleRefreshOrLoadMoreNotFound(boolean refresh, int apiError, String message) {
        mView.loadFinished(refresh);
        if (refresh) {//如果是刷新，且mProductData没有数据
            if (CheckNull.notNull(mProductData)) {
                mView.toast(apiError, message);
            } else {
                mView.setStatusLayout(StatusLayout.Status.Error, false);
            }
        } else {
            mView.noMoreData(true);
        }
    }

    /**
     * Checks the live request parameters, not mFilterParameters, so filters added through initLoad
     * or listToFilterParameter both count.
     */
    private boolean hasFilter() {
        for (Map.Entry<String, String> entry : mAllParameters.entrySet()) {
            if (entry.getKey().startsWith("filter-")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 过滤器没有结果
     *
     * @param category 当前分类
     */
    private void handleFilterNotFound(String category) {
        if (isComingSoon(category) || isClearance(category)) {
            mView.updateNoResultType(4);
            mView.setStatusLayout(StatusLayout.Status.NoFilterResult, true);
        } else {
            loadBestSeller(isSamples(mParentCategory) ? mSamplesCategoryMap.get(category) : category);
        }
    }

    /**
     * 分类为空
     *
     * @param category 当前分类
     */
    private void handleCategoryNotFound(String category) {
        int type;
        if (isComingSoonBridesmaids(category)) {
            type = 1;
        } else if (isComingSoonBrides(category)) {
            type = 2;
        } else {
            type = 3;
        }
        // Filters stay visible only after moving away from the initial category and only when
        // there is something to pick: more than one child, or any filters.
        boolean showFilter = !category.equals(mParentCategory) &&
                (mCategoryData.getChildren() != null && mCategoryData.getChildren().size() > 1 || CheckNull.notNull(mCategoryData.getFilters()));
        mView.updateNoResultType(type);
        mView.setStatusLayout(StatusLayout.Status.NoFilterResult, showFilter);
    }

    @Override
    public void updateOffset(int offset) {
        // Stored as a string like every other request parameter; loadPrepare and the success
        // callbacks are its main writers.
        mAllParameters.put("offset", String.valueOf(offset));
    }

    /**
     * Guards against a null model before it reads sort types for updateCountAndSort.
     */
    private boolean sortTypeNotNull() {
        return mCategoryData != null && CheckNull.notNull(mCategoryData.getSortTypes());
    }


    /**
     * 是否是samples分类
     *
     * @param category 分类
     * @return 是samples分类返回true
     */
    public boolean isSamples(String category) {
        // These six keys are the same ones mapped in mSamplesCategoryMap.
        return "sample-dresses".equals(category) || "sample-bridesmaids".equals(category)
                || "sample-maternity".equals(category) || "sample-brides".equals(category)
                || "sample-modest".equals(category) || "sample-mother-of-the-bride".equals(category);
    }

    public boolean isClearance(String category) {
        return "clearance".equals(category);
    }

    private boolean isSamplesWeddingDresses(String category) {
        return "sample-brides".equals(category);
    }

    /**
     * True only for the two exact coming-soon keys checked below.
     */
    public boolean isComingSoon(String category) {
        return isComingSoonBridesmaids(category) || isComingSoonBrides(category);
    }

    public boolean isComingSoonBridesmaids(String category) {
        return "coming-soon-bridesmaid-dresses".equals(category);
    }

    public boolean isComingSoonBrides(String category) {
        return "coming-soon-wedding-dresses".equals(category);
    }

    @Override
    public boolean isRefresh() {
        // True while mLoadType holds its initial value of 1.
        return mLoadType == 1;
    }

    @Override
    public void refresh(ApiView apiView) {
        loadPrepare(true);
        loadProductsDefault(false, true);
    }

    @Override
    public void loadMore(ApiView apiView) {
        // The offset is left as is, so the request continues after the products already loaded and
        // the results are appended.
        loadProductsDefault(false, false);
    }

    /**
     * Builds filter parameters from the selected filters and their selected options, then applies
     * them only when they differ from mFilterParameters. The return value tells filterProducts
     * whether to reload. Unselected filters contribute nothing, so clearing every selection
     * removes all filter- entries when the previous set was not empty.
     */
    public boolean listToFilterParameter(List<FiltersBean> filters, Map<String, String> parameters) {
        Map<String, String> tempFilterParameter = new HashMap<>();

        if (CheckNull.notNull(filters)) {
            for (FiltersBean filter : filters) {
                if (!filter.isSelected()) {
                    continue;
                }
                List<FiltersBean.OptionsBean> options = filter.getOptions();
                if (CheckNull.notNull(options)) {
                    boolean supportsMultipleSelection = filter.isSupportsMultipleSelection();
                    // Color options that stand for all colors are skipped. A family option is
                    // stored under the family key and any other color under the filter key, so one
                    // filter can yield two parameters: red family plus blue gives two entries, red
                    // plus blue gives "red,blue" under one key.
                    if (filter.isColor()) {
                        for (int i = 0; i < options.size(); i++) {
                            FiltersBean.OptionsBean option = options.get(i);
                            if (option.isSelected() && !option.is_all_colors()) {
                                String key;
                                if (option.is_colors_family()) {
                                    key = filter.getFamily_key();
                                } else {
                                    key = filter.getKey();
                                }

                                // if the color is radio type, only one color
                                // only the first selected color will store
                                if (!supportsMultipleSelection) {
                                    tempFilterParameter.put(key, option.getKey());
                                    break;
                                }

                                String tempValue = tempFilterParameter.get(key);
                                if (TextUtils.isEmpty(tempValue)) {
                                    tempFilterParameter.put(key, option.getKey());
                                } else {
                                    tempFilterParameter.put(key, tempValue + "," + option.getKey());
                                }
                            }
                        }
                    } else {
                        // Non-color filters join their selected option keys with commas; an empty
                        // result adds no entry.
                        String tempValue = this.processFilterParameterSelections(options);
                        if (!TextUtils.isEmpty(tempValue)) {
                            tempFilterParameter.put(filter.getKey(), tempValue);
                        }
                    }
                }
            }
        }
        boolean changed = hasChanged(mFilterParameters, tempFilterParameter);
        if (changed) {
            mFilterParameters.clear();
            mFilterParameters.putAll(tempFilterParameter);

            // Old filter- keys are removed before the new ones are added, so filters that were
            // deselected disappear from the request.
            clearOnlyFilterParameters(parameters);

            parameters.putAll(mFilterParameters);
        }
        return changed;
    }

    /**
     * 只移除过滤参数
     */
    private void clearOnlyFilterParameters(Map<String, String> parameters) {
        for (Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey().startsWith("filter-")) {
                it.remove();
            }
        }
    }

    /**
     * 过滤参数设置
     *
     * @param options 选项
     * @return 返回所有选中的value值，以逗号分隔
     */
    private String processFilterParameterSelections(List<FiltersBean.OptionsBean> options) {
        StringBuilder valueBuilder = new StringBuilder();
        for (FiltersBean.OptionsBean option : options) {
            if (option.isSelected()) {
                valueBuilder.append(option.getKey());
                valueBuilder.append(",");
            }
        }
        if (!TextUtils.isEmpty(valueBuilder)) {
            valueBuilder.deleteCharAt(valueBuilder.length() - 1);
        }
        return valueBuilder.toString();
    }

    /**
     * 判断过滤参数是否有改变
     *
     * @param oldData 旧数据
     * @param newData 新数据
     * @return 两者数据不相同则判断为有改变
     */
    private boolean hasChanged(Map<String, String> oldData, Map<String, String> newData) {
        return !oldData.equals(newData);
    }

    /**
     * 更新分类
     *
     * @param categories 分类数据
     * @return 是否更新了分类
     */
    private boolean updateCategory(List<ChildrenBean> categories) {
        boolean categoryChanged = false;
        if (CheckNull.notNull(categories)) {
            for (ChildrenBean category : categories) {
                if (category.isSelected() && !TextUtils.equals(getCategory(), category.getKey())) {
                    if (mSelectedCategory != null) {
                        mSelectedCategory.setSelected(false);
                    }
                    mSelectedCategory = category;
                    setCategory(category.getKey());
                    mView.updateTitle(category.getTitle());
                    categoryChanged = true;
                    break;
                }
            }

            if (categoryChanged) {
                initSort(mCategoryData.getSortTypes());
            }
            return categoryChanged;
        }

        return categoryChanged;
    }

    /**
     * True for the six samples keys and for clearance.
     */
    public boolean isSpecialCategory(String category) {
        return isSamples(category) || isClearance(category);
    }

    /**
     * The check parses as (visible) == flag, so nothing happens when the layout is already in the
     * requested state. Showing makes the view visible at the start, then requests focus and opens
     * the keyboard at the end. Hiding closes the keyboard first, then clears the text and sets the
     * view to GONE after the 200 ms fade.
     */
    public void setSearchLayoutVisibility(final Activity activity, final boolean flag, final View searchLayout, final EditText editText) {
        if (searchLayout.getVisibility() == View.VISIBLE == flag) {
            return;
        }
        float startAlpha = flag ? 0 : 1;
        float targetAlpha = flag ? 1 : 0;
        ObjectAnimator oa = ObjectAnimator
                .ofPropertyValuesHolder(searchLayout,
                        PropertyValuesHolder.ofFloat(View.ALPHA, startAlpha, targetAlpha)
                ).setDuration(200);
        oa.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!flag) {
                    CommonUtil.hideKeyboard(activity, searchLayout);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (flag) {
                    searchLayout.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    CommonUtil.showKeyboard(activity);
                } else {
                    editText.setText("");
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        oa.start();
    }

    /**
     * Slides the view by one device screen height, from -height to 0 when shown and back when
     * hidden, over 400 ms. There is no early return, so a call in the current state still runs the
     * animation.
     */
    public void setSamplesInfoVisibility(final boolean isShow, final View samplesInfo) {
        int startY = isShow ? -Constant.Device.sHeight : 0;
        int targetY = isShow ? 0 : -Constant.Device.sHeight;
        ObjectAnimator oa = ObjectAnimator
                .ofPropertyValuesHolder(samplesInfo,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, targetY)
                ).setDuration(400);
        oa.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    samplesInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    samplesInfo.setVisibility(View.GONE);
                }
            }
        });
        oa.start();
    }

    /**
     * All three conditions must hold. The stored flag defaults to true until
     * handleAfterFreeSwatchShow writes false.
     */
    public static boolean isShowFreeSwatchDialog() {
        return NoticePresenter.isShowFreeSwatchDialog() && KVUtils.getBooleanDefaultTrue("productListShowFreeSwatch") && CommonUtil.shouldShowFreeSwatch();
    }

    public static void handleAfterFreeSwatchShow() {
        KVUtils.putBoolean("productListShowFreeSwatch", false);
    }

    /**
     * Parses goods_id, favBoolean (1 means favorite) and favColor from the event, then updates
     * only the first product with that goods_id. A malformed event or missing key raises
     * JSONException before any product is touched, and the error is only printed.
     */
    public void handleGoodsFavoriteStatusChange(String event, boolean isOnlyBestSeller) {
        try {
            JSONObject jsonObject = new JSONObject(event);
            String goodsId = jsonObject.getString("goods_id");
            boolean flag = jsonObject.getInt("favBoolean") == 1;
            String favColorId = jsonObject.getString("favColor");
            if (mProductData != null && mProductData.size() > 0) {
                for (int i = 0; i < mProductData.size(); i++) {
                    Product product = mProductData.get(i);
                    if (goodsId.equals(product.getGoods_id())) {
                        List<ColorsBean> colorList = product.getColors();
                        // A product without colors is toggled at product level only when its state
                        // differs, and the view is notified only in that case.
                        if (colorList == null || colorList.size() <= 0) {
                            if ((flag && !product.isFavorited()) || (!flag && product.isFavorited())) {
                                product.setFavorited(flag);
                                if (isOnlyBestSeller) {
                                    mView.noFilterResult(mProductData);
                                } else {
                                    mView.onSuccess(ApiType.LoadProducts, mProductData);
                                }
                            }
                            return;
                        }

                        // For a product with colors, the product-level flag follows the event only
                        // when favColor is its default color; this alone does not notify the view.
                        if (TextUtils.equals(favColorId, product.getDefault_color_id())) {
                            product.setFavorited(flag);
                        }

                        for (int j = 0; j < colorList.size(); j++) {
                            if (favColorId.equals(colorList.get(j).getGoods_thumb_color_id())) {
                                if ((flag && !colorList.get(j).isFavorited()) || (!flag && colorList.get(j).isFavorited())) {
                                    // This branch is reached only when the color's state differs
                                    // from flag, so inverting it sets it to flag. The view is
                                    // refreshed through noFilterResult for the best-seller list,
                                    // otherwise through onSuccess.
                                    colorList.get(j).setFavorited(!colorList.get(j).isFavorited());
                                    if (isOnlyBestSeller) {
                                        mView.noFilterResult(mProductData);
                                    } else {
                                        mView.onSuccess(ApiType.LoadProducts, mProductData);
                                    }
                                }
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
