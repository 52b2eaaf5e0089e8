/*
 * Loads flash-sale products page by page into one list that the view reads through getProductList.
 * reqFlashSaleList either restarts from offset 0 (refresh) or continues from the stored offset.
 * After each success that offset equals the number of products held, so the next page starts where
 * the last one ended. A refresh also empties the list, clears the no-more-data state, and updates
 * the header tip, the timer and the recommendations used when nothing matches.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.FlashSaleBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.RecommendProductBean;
import com.solreren.az.model.service.FlashSaleService;
import com.solreren.az.presenter.contract.FlashSaleContract;
import com.solreren.az.utils.CheckNull;

import java.util.ArrayList;
import java.util.List;

public class FlashSalePresenter implements FlashSaleContract.Presenter {
    private FlashSaleContract.View mView;
    private FlashSaleService flashSaleService;
    /**
     * Products from all loaded pages; the same list object goes to the view on every success, so
     * its contents grow as pages arrive.
     */
    private List<Product> productList;
    /**
     * Null until the first successful refresh, then replaced on each refresh.
     */
    private List<RecommendProductBean> recommendProductBeanList;
    /**
     * Offset for the next page; set to productList.size() after each success and to 0 on refresh.
     */
    private int mOffset = 0;
    private final int PAGE_LIMIT = 10;
    private boolean flag = true;

    public FlashSalePresenter(FlashSaleContract.View view) {
        this.mView = view;
        this.flashSaleService = Api.getInstance().service(FlashSaleService.class);
        productList = new ArrayList<>();
    }

    public List<Product> getProductList() {
        return productList;
    }

    public List<RecommendProductBean> getRecommendProductBeanList() {
        return recommendProductBeanList;
    }

    public void updateOffset(int offset) {
        this.mOffset = offset;
    }

    @Override
    public void reqFlashSaleList(boolean isRefresh, String sortBy) {
        if (isRefresh) {
            updateOffset(0);
        }
        // After two full pages the offset is 20, so loading more asks for items from 20 onward; a
        // refresh asks from 0.
        reqFlashSale(isRefresh, sortBy, mOffset, PAGE_LIMIT);
    }

    private void reqFlashSale(final boolean isRefresh, String sortBy, int offset, int pageSize) {
        flashSaleService.getFlashList("list", sortBy, offset, pageSize)
                .compose(ApiTransformer.<FlashSaleBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<FlashSaleBean>() {
                    @Override
                    public void onSuccess(FlashSaleBean result) {
                        // The refresh or load-more indicator stops first, even when the result is
                        // null.
                        mView.finishRefresh(isRefresh);
                        if (null == result) return;

                        if (isRefresh) {
                            mView.noMoreData(false);
                            productList.clear();
                        } else {
                            // On load more, an empty page means the end: the view is told there is
                            // no more data and the list and offset stay as they were.
                            if (CheckNull.isNull(result.getProd_list())) {
                                mView.noMoreData(true);
                                return;
                            }
                        }

                        if (!CheckNull.isNull(result.getProd_list())) {
                            productList.addAll(result.getProd_list());
                        }
                        // Using the list size instead of adding PAGE_LIMIT keeps the offset right
                        // after a short page; 10 then 7 items gives 17.
                        updateOffset(productList.size());

                        if (isRefresh) {
                            // update header
                            mView.updateHeader(result.getFlash_sale_tip());
                            // Recommendations are replaced only on refresh, so load-more pages
                            // never change them.
                            recommendProductBeanList = result.getNo_result();

                            mView.updateTimer(result.getFlash_sale_info());
                        }

                        mView.onSuccess(ApiType.FlashSaleList, productList);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.finishRefresh(isRefresh);
                        mView.onFailed(ApiType.FlashSaleList, code, subCode, msg);
                    }
                });
    }
}
