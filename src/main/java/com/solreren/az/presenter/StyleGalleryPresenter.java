package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Category;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.StyleGalleryBean;
import com.solreren.az.model.service.StyleGalleryService;
import com.solreren.az.presenter.contract.StyleGalleryContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a paged, filterable style gallery list. initLoad fetches the filter category first and
 * then the first page. refresh starts again from offset 0, and loadMore asks for the next page
 * using an offset equal to the number of items already held. mFilters is the query map sent with
 * every list request: it holds the selected filter keys plus an "offset" entry written just before
 * each request. filterStyleGallery replaces mFilters only when the selection differs from the
 * current one. Results collect in mStyleGalleryListBeans, which is replaced on refresh and
 * extended on load more, and the latest id list from the server is kept in mIdList.
 */
public class StyleGalleryPresenter implements StyleGalleryContract.Presenter {
    private StyleGalleryContract.View mView;
    /**
     * 1 means refresh and 2 means load more; isRefresh checks for 1. Only loadPrepare, refresh
     * and loadMore change it.
     */
    private int mLoadType = 1; //下拉刷新或者加载更多
    /**
     * Offset for the next request. loadPrepare sets it to 0, and each successful page sets it to
     * the total number of items held.
     */
    private int mOffset = 0;
    /**
     * This one list instance is passed to the view on every success, so the view sees later
     * changes to it.
     */
    private List<StyleGalleryBean.StyleGalleryListBean> mStyleGalleryListBeans;
    private ArrayList<String> mIdList;
    /**
     * Filter category loaded by initLoad. It stays null until then, and while it is null every
     * list response is handled as empty.
     */
    private Category mCategory;
    /**
     * Query map for list requests: selected filter key/value pairs plus the "offset" entry.
     */
    private HashMap<String, String> mFilters;


    public StyleGalleryPresenter(StyleGalleryContract.View view) {
        this.mView = view;
        mStyleGalleryListBeans = new ArrayList<>();
        mIdList = new ArrayList<>();
        mFilters = new HashMap<>();
    }

    private StyleGalleryService getService() {
        return Api.getInstance().service(StyleGalleryService.class);
    }

    @Override
    public void initLoad() {
        mView.setStatusLayout(StatusLayout.Status.Loading, false);
        // Switches to refresh mode, sets the offset to 0 and clears the view's no-more-data flag
        // before anything loads.
        loadPrepare();
        mFilters.clear();
        mStyleGalleryListBeans.clear();

        getService().getStyleGalleryFilters()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Category>() {
                    @Override
                    public void onSuccess(Category category) {
                        if (category == null) {
                            mView.setStatusLayout(StatusLayout.Status.Error, false);
                        } else {
                            mCategory = category;
                            mView.updateFilterView(category);
                            updateOffset(0);
                            // The first page is requested with no filter choices, since mFilters
                            // was cleared above.
                            getStyleGalleryList(mFilters, false);
                        }
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.setStatusLayout(StatusLayout.Status.Error, false);
                    }
                });
    }

    @Override
    public void getStyleGalleryList(final Map<String, String> filters, final boolean isFilter) {
        // The current offset is written into mFilters before the request. For example, after 20
        // items are held, a load more sends offset "20". The request sends mFilters.
        insertOffsetToFilter();
        // The mode is captured now, so the callback uses the mode at request time even if refresh
        // or loadMore changes mLoadType in between.
        final boolean refresh = isRefresh();
        getService().getStyleGalleryList(mFilters)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<StyleGalleryBean>() {
                    @Override
                    public void onSuccess(StyleGalleryBean styleGalleryBean) {
                        mView.setStatusLayout(StatusLayout.Status.None, false);
                        mView.loadFinished(refresh);
                        // An empty result is handled as follows. On load more, the view is told
                        // there is no more data. If nothing is held, it shows the error state. If
                        // items are held and this was a refresh, it also shows the error state.
                        if (mCategory == null || styleGalleryBean == null
                                || CheckNull.isNull(styleGalleryBean.getList())) {
                            if (!refresh) {
                                mView.noMoreData(true);
                            }
                            // 检测无结果的类型
                            if (CheckNull.isNull(mStyleGalleryListBeans)) {
                                mView.setStatusLayout(StatusLayout.Status.Error, false);
                            } else {
                                if (refresh) {
                                    mView.setStatusLayout(StatusLayout.Status.Error, false);
                                } else {
                                    mView.noMoreData(true);
                                }
                            }
                        } else {
                            // The stored id list is replaced only when the response carries a
                            // non-empty one; otherwise the previous ids stay.
                            if (CheckNull.notNull(styleGalleryBean.getId_list())) {
                                mIdList.clear();
                                mIdList.addAll(styleGalleryBean.getId_list());
                            }
                            if (refresh) {
                                mStyleGalleryListBeans.clear();
                                mStyleGalleryListBeans.addAll(styleGalleryBean.getList());
                            } else {
                                mStyleGalleryListBeans.addAll(styleGalleryBean.getList());
                            }
                            // The offset becomes the total count. For example, a first page of 20
                            // and then 15 more gives offset 35 for the next loadMore.
                            updateOffset(mStyleGalleryListBeans.size());
                            mView.onSuccess(ApiType.GetStyleGalleryList, mStyleGalleryListBeans);
                        }
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.loadFinished(refresh);
                        mView.setStatusLayout(StatusLayout.Status.None, false);
                        // 检测无结果的类型
                        if (httpStatusCode == 404) {
                            if (isFilter) {
                                mView.updateNoResultType(9);
                                mView.setStatusLayout(StatusLayout.Status.NoFilterResult, true);
                            } else {
                                if (refresh) {
                                    if (CheckNull.isNull(mStyleGalleryListBeans)) {
                                        mView.updateNoResultType(9);
                                        mView.setStatusLayout(StatusLayout.Status.NoFilterResult, false);
                                    } else {
                                        mView.toast(httpStatusCode, msg);
                                    }
                                } else {
                                    mView.noMoreData(true);
                                }
                            }
                        } else {
                            // Other failures show the error state when nothing is held and
                            // otherwise only a toast, so the items already shown stay visible.
                            if (CheckNull.isNull(mStyleGalleryListBeans)) {
                                mView.setStatusLayout(StatusLayout.Status.Error, false);
                            } else {
                                mView.toast(httpStatusCode, msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void filterStyleGallery(Category category) {
        // Reloading happens only when the selection actually changed; an unchanged selection sends
        // no request.
        if (listToFilterParameter(category)) {
            mView.setStatusLayout(StatusLayout.Status.Loading, false);
            mView.updateFilterView(category);
            loadPrepare();
            // The list is cleared before the request, so an empty filtered result is treated as
            // having nothing held.
            mStyleGalleryListBeans.clear();
            mView.scrollToTop();
            getStyleGalleryList(mFilters, true);
        }
    }

    /**
     * Builds a new key/value map from the selected filters. A single-select color filter uses the
     * first selected option: an all-colors option adds nothing, and a color-family option is
     * stored under the family key. Every other selected filter, including a multi-select color
     * filter, stores its selected option keys joined by commas, and empty joins are skipped. When
     * the result differs from the current choices, it replaces mFilters; the return value says
     * whether it did.
     */
    private boolean listToFilterParameter(Category category) {
        HashMap<String, String> filters = new HashMap<>();
        if (category != null) {
            List<FiltersBean> filtersBeans = category.getFilters();
            for (FiltersBean filtersBean : filtersBeans) {
                if (filtersBean.isSelected()) {
                    List<FiltersBean.OptionsBean> options = filtersBean.getOptions();
                    if (CheckNull.notNull(options)) {
                        boolean supportsMultipleSelection = filtersBean.isSupportsMultipleSelection();
                        if (filtersBean.isColor()) {
                            if (supportsMultipleSelection) {
                                String value = processFilterParameterSelections(options);
                                if (!TextUtils.isEmpty(value)) {
                                    filters.put(filtersBean.getKey(), value);
                                }
                            } else {
                                // Only the first selected option counts; the loop stops there
                                // whether or not it added an entry.
                                for (int i = 0; i < options.size(); i++) {
                                    FiltersBean.OptionsBean optionsBean = options.get(i);
                                    if (optionsBean.isSelected()) {
                                        if (optionsBean.is_all_colors()) {
                                            break;
                                        } else {
                                            if (optionsBean.is_colors_family()) {
                                                filters.put(filtersBean.getFamily_key(), optionsBean.getKey());
                                            } else {
                                                filters.put(filtersBean.getKey(), optionsBean.getKey());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            String value = processFilterParameterSelections(options);
                            if (!TextUtils.isEmpty(value)) {
                                filters.put(filtersBean.getKey(), value);
                            }
                        }
                    }
                }
            }
        }
        boolean choicesChanged = filtersChanged(filters);
        if (choicesChanged) {
            mFilters.clear();
            mFilters.putAll(filters);
        }
        return choicesChanged;
    }

    /**
     * Joins the keys of the selected options with commas. For example, selected keys "a" and "b"
     * give "a,b", and no selection gives an empty string.
     */
    private String processFilterParameterSelections(List<FiltersBean.OptionsBean> options) {
        StringBuilder keyBuilder = new StringBuilder();
        for (FiltersBean.OptionsBean optionsBean : options) {
            if (optionsBean.isSelected()) {
                keyBuilder.append(optionsBean.getKey());
                keyBuilder.append(",");
            }
        }
        // Removes the trailing comma left by the loop.
        if (!TextUtils.isEmpty(keyBuilder)) {
            keyBuilder.deleteCharAt(keyBuilder.length() - 1);
        }
        return keyBuilder.toString();
    }

    /**
     * 刷选条件是否发生改变，防止当用户未真正改变筛选排序条件时，降低无效网络请求的频率
     */
    private boolean filtersChanged(Map<String, String> filters) {
        // The offset entry is removed first, so only the filter choices are compared. For example,
        // {offset=20, k=v} against {k=v} counts as unchanged. The removal persists, and the entry
        // is written again before the next request. When no choices remain, the answer depends
        // only on whether the new map passes CheckNull.notNull.
        if (CheckNull.notNull(mFilters)) {
            mFilters.remove("offset");
            if (CheckNull.notNull(mFilters)) {
                return !mFilters.equals(filters);
            }
            return CheckNull.notNull(filters);
        }
        return CheckNull.notNull(filters);
    }

    private void insertOffsetToFilter() {
        mFilters.put("offset", String.valueOf(mOffset));
    }

    @Override
    public void updateOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public boolean isRefresh() {
        return mLoadType == 1;

    }

    private void loadPrepare() {
        mLoadType = 1;
        updateOffset(0);
        mView.noMoreData(false);
    }

    @Override
    public void refresh(ApiView apiView) {
        // Starts again from offset 0 with the current filter choices and clears the view's
        // no-more-data flag.
        loadPrepare();
        mLoadType = 1;
        getStyleGalleryList(mFilters, false);
    }

    @Override
    public void loadMore(ApiView apiView) {
        // Keeps mOffset from the last successful page. Refresh mode stays off until loadPrepare or
        // refresh sets it back to 1.
        mLoadType = 2;
        getStyleGalleryList(mFilters, false);
    }

    public Category getCategoryData() {
        return mCategory;
    }

    /**
     * Returns the live list, which the next successful page with ids will overwrite.
     */
    public ArrayList<String> getIdList() {
        return mIdList;
    }

}
