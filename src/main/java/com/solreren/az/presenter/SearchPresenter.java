/*
 * Runs product searches against SearchService and forwards results to a view. It keeps the
 * keyword, type, filters and page offset between calls, so refresh, load-more and reload can
 * repeat the last query. search starts a new keyword through initSearch, while refresh and
 * loadMore page through results. Each request records a new timestamp for its subscriber, and a
 * callback forwards only while that stamp is still the newest, so a slower earlier response cannot
 * overwrite a later one.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.SearchResult;
import com.solreren.az.model.service.SearchService;
import com.solreren.az.presenter.contract.SearchContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter implements SearchContract.Presenter {

    public static final int DATA_LOADING_LIMIT = 20;
    private String mType;
    /**
     * Page size sent with every search request; the offset moves only through updateOffset or a
     * refresh.
     */
    private int mLimit = DATA_LOADING_LIMIT;
    private int mOffset = 0;
    private String mKeyWord;
    // 1: refresh, 2: load more
    private int mLoadType = 1;
    private SearchContract.View mView;
    private long mSearchTimeStamp = 0;
    private Map<String, String> mFilter;


    public SearchPresenter(SearchContract.View view) {
        this.mView = view;
        mFilter = new HashMap<>();
    }

    private SearchService getService() {
        return Api.getInstance().service(SearchService.class);
    }

    /**
     * Sets the search type used by later requests and returns this so it can be chained after
     * construction.
     */
    public SearchPresenter type(String type) {
        this.mType = type;
        return this;
    }

    @Override
    public void updateOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public boolean isRefresh() {
        return mLoadType == 1;
    }

    private void setLoadType(int loadType) {
        mLoadType = loadType;
    }

    @Override
    public void filterProduct(Map<String, String> filterWord) {
        // The given map is stored as is, not copied, so a later search() clears the caller's map.
        mFilter = filterWord;
        refresh(mView);
    }

    @Override
    public void refresh(ApiView apiView) {
        setLoadType(1);
        // A refresh always starts from the first page and also resets the stored offset.
        mOffset = 0;
        searchProduct(mType, mKeyWord, mLimit, 0, mFilter, apiView);
    }

    @Override
    public void loadMore(ApiView apiView) {
        setLoadType(2);
        // Uses the offset last set through updateOffset; loadMore does not advance it itself.
        searchProduct(mType, mKeyWord, mLimit, mOffset, mFilter, apiView);
    }


    /**
     * Re-runs the last request as a refresh: the initial keyword search when coming from the
     * search activity, otherwise the product query at the current offset with the current filters.
     */
    public void reload(boolean isFromSearchActivity) {
        setLoadType(1);
        if (isFromSearchActivity) {
            search(mKeyWord);
        } else {
            searchProduct(mType, mKeyWord, mLimit, mOffset, mFilter, mView);
        }
    }

    public void search(String word) {
        setLoadType(1);
        mKeyWord = word;
        // Filters from an earlier keyword are dropped, so the new search starts unfiltered.
        mFilter.clear();
        searchAll(word);
    }

    @Override
    public void searchAll(String word) {
        SearchService service = getService();
        mSearchTimeStamp = System.currentTimeMillis();
        service.initSearch(mType, word)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SearchResult>(mSearchTimeStamp) {
                    @Override
                    public void onSuccess(SearchResult response) {
                        // mSearchTimeStamp is replaced on every new request, so a response,
                        // including a failure, from an older request is ignored.
                        if (mSearchTimeStamp == mTimeStamp) {
                            mView.onSuccess(ApiType.InitSearch, response);
                        }
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        if (mSearchTimeStamp == mTimeStamp) {
                            mView.onFailed(ApiType.InitSearch, code, subCode, msg);
                        }
                    }
                });
    }


    @Override
    public void searchProduct(String type, String word, int limit, int offset, Map<String, String> filter, ApiView apiView) {
        SearchService service = getService();
        mSearchTimeStamp = System.currentTimeMillis();
        // Limit and offset are sent as strings; the first page, for example, is limit "20" and
        // offset "0".
        service.search(mType, word, "" + limit, "" + offset, filter)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<Product>>(mSearchTimeStamp) {

                    @Override
                    public void onSuccess(List<Product> response) {
                        if (mSearchTimeStamp == mTimeStamp) {
                            apiView.onSuccess(ApiType.Search, response);
                        }
                    }

                    @Override
                    public void onFailed(int code, int subcode, String msg) {
                        if (mSearchTimeStamp == mTimeStamp) {
                            apiView.onFailed(ApiType.Search, code, subcode, msg);
                        }
                    }
                });
    }


}
