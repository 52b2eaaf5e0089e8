/*
 * Runs the dress-finder card list. A filter request first returns a DressFinderResultBean, which
 * is stored and then drives paged goods requests carrying its filters and excluded goods ids.
 * getDressFinderGoods does nothing until a filter result has arrived, so
 * getDressFinderFilterResult must come before loading or paging. Each successful page replaces the
 * shared id list and reports both the ids and the goods to the view. Favouriting and showroom
 * creation are separate requests that report straight to the view.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.DressFinderGoodsBean;
import com.solreren.az.bean.DressFinderResultBean;
import com.solreren.az.bean.GoodsListContentBean;
import com.solreren.az.model.service.DressFinderService;
import com.solreren.az.presenter.contract.DressFinderCardContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.widget.StatusLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class DressFinderCardPresenter implements DressFinderCardContract.Presenter {

    private DressFinderService getService() {
        return Api.getInstance().service(DressFinderService.class);
    }

    private DressFinderCardContract.View mView;
    /**
     * page is the last page confirmed by a successful response; limit is fixed at 20 items per
     * request.
     */
    private int page = 1, limit = 20;
    /**
     * Filter result from the latest successful filter request. It stays null until one arrives,
     * which blocks goods requests.
     */
    private DressFinderResultBean mFilterBean;
    /**
     * Set to true after any successful favourite and never reset in this class.
     */
    public boolean mHasFavorGoods = false;
    /**
     * Holds the goods ids of the most recently loaded page only.
     */
    private List<String> mIdList;

    public DressFinderCardPresenter(DressFinderCardContract.View view) {
        mView = view;
        mIdList = new ArrayList<>();
    }

    @Override
    public void getDressFinderFilterResult(String catName, String dressType, List<String> filterIds) {
        // catName is not sent: only dressType and the filter ids, serialised to a JSON string, go
        // to the service.
        getService().getDressFinderResultGoodsIds(dressType, new Gson().toJson(filterIds))
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<DressFinderResultBean>>() {
                    @Override
                    public void onSuccess(Object result) {
                        onGetDressFinderFilterResultSuccess((DressFinderResultBean) result);
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        onGetDressFinderResultGoodsIdsFailed(code);
                    }
                });
    }

    private void onGetDressFinderFilterResultSuccess(DressFinderResultBean dressFinderResultBean) {
        // A null result shows the no-goods state and keeps any previous mFilterBean. Otherwise the
        // new filters replace it and loading restarts from page 1.
        if (dressFinderResultBean == null) {
            mView.setLoadingStatus(StatusLayout.Status.DressFinderCardNoGoods, null);
            return;
        }
        mFilterBean = dressFinderResultBean;

        page = 1;
        getDressFinderGoods(1);
    }

    private void onGetDressFinderResultGoodsIdsFailed(int code) {
        // A 404 from the filter request shows the empty state; any other code shows the generic
        // error.
        if (404 == code) {
            mView.setLoadingStatus(StatusLayout.Status.DressFinderCardNoGoods, null);
        } else {
            mView.setLoadingStatus(StatusLayout.Status.Error, null);
        }
    }

    @Override
    public void loadMoreGoods() {
        // Requests page+1 without changing page, which only advances when that response succeeds,
        // so a failed load-more retries the same number. Example: with page 3 loaded this asks for
        // 4, and page becomes 4 only on success.
        getDressFinderGoods(page + 1);
    }

    @Override
    public void getDressFinderGoods(final int page) {
        // Without a filter result there is nothing to send, so the call is silently dropped.
        if (mFilterBean == null) {
            return;
        }

        DressFinderService service = getService();

        Gson gson = new Gson();

// 设置参数
        Map<String, Object> paramMap = new HashMap<>();
        // Filters and excluded ids go in the JSON body, while catName, dressType, page, limit and
        // sort go as separate arguments.
        paramMap.put("filters", mFilterBean.getFilters());
        paramMap.put("exceptGoodsIds", mFilterBean.getExceptGoodsIds());
        String json = gson.toJson(paramMap);


        // 构建请求对象
        RequestBody requestBody = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);


        service.getDressFinderGoods(mFilterBean.getCatName(), mFilterBean.getDressType(),
                page, limit, mFilterBean.getSort_by(), requestBody)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<GoodsListContentBean>>() {
                    @Override
                    public void onSuccess(Object result) {
                        // Qualified with the outer class because the page parameter shadows the
                        // field.
                        DressFinderCardPresenter.this.page = page;
                        onGetDressFinderGoodsSuccess((GoodsListContentBean) result);
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        // The error code is passed as both type and code to fit the view's
                        // four-argument onFailed.
                        onGetDressFinderGoodsFailed(code, code, errorMessage);
                    }
                });
    }


    private void onGetDressFinderGoodsSuccess(GoodsListContentBean bean) {
        // A null goods body is shown as an error, unlike a null filter result, which shows the
        // empty state.
        if (bean == null) {
            mView.setLoadingStatus(StatusLayout.Status.Error, null);
            return;
        }
        List<DressFinderGoodsBean> beans = bean.getProdList();

        // Cleared before refilling. When CheckNull.notNull rejects the list, the previous page's
        // ids are dropped and no id callback is sent, while GetDressFinderGoods still fires with
        // that list.
        mIdList.clear();
        if (CheckNull.notNull(beans)) {
            for (DressFinderGoodsBean d : beans) {
                mIdList.add(d.getGoodsId());
            }
            mView.onSuccess(ApiType.GetDressFinderResultGoodsIds, mIdList);
        }
        mView.onSuccess(ApiType.GetDressFinderGoods, beans);
    }

    private void onGetDressFinderGoodsFailed(int type, int code, String message) {
        mView.onFailed(ApiType.GetDressFinderGoods, type, code, message);
    }

    @Override
    public void dressFinderFavoriteGoods(final String goodsId, String colorId, List<String> showroomIds, final String goodsName) {
        // 设置参数
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("goods_id", goodsId);
        paramMap.put("color_id", colorId);
        paramMap.put("showroom_id", showroomIds);
        Gson gson = new Gson();
        String json = gson.toJson(paramMap);

        // 构建请求对象
        RequestBody requestBody = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);

        getService().dressFinderFavoriteGoods(requestBody)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new com.solreren.az.api.ApiNewSubscriber<BaseApiResponse>() {
                    @Override
                    public void onSuccess(Object result) {
                        mHasFavorGoods = true;
                        DressFinderGoodsBean bean = new DressFinderGoodsBean();
                        bean.setGoodsId(goodsId);
                        bean.setGoodsName(goodsName);
                        mView.onSuccess(ApiType.DressFinderFavoriteGoods, bean);
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        mView.onFailed(ApiType.DressFinderFavoriteGoods, code, code, errorMessage);
                    }
                });
    }

    @Override
    public void createShowroom() {
        getService().createShowroom()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new com.solreren.az.api.ApiNewSubscriber<BaseApiResponse>() {
                    @Override
                    public void onSuccess(Object result) {
                        mView.onSuccess(ApiType.CreateShowroom, result);
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        mView.onFailed(ApiType.CreateShowroom, code, code, errorMessage);
                    }
                });
    }


    /**
     * Returns the live list, not a copy, so holders see it cleared and refilled on each successful
     * page.
     */
    public List<String> getDressFinderGoodsIds() {
        return mIdList;
    }

}
