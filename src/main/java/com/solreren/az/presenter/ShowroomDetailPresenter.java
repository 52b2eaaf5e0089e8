/*
 * Drives the detail screen for one favorited item in a showroom. It checks that the item is still
 * listed, fetches its goods data, and sends color, delete and like-status changes through
 * ShowroomService. The showroom id is fixed at construction, while mFavoriteId tracks the item on
 * screen and is set by initLoad, loadShowroomDetail and updateCurrentFavoriteId. reload refetches
 * that item, and color and like updates both call it once the server accepts the change. In-stock
 * goods get their per-color stock prepared before the bean reaches the view.
 */
package com.solreren.az.presenter;

import com.solreren.az.R;
import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.ShowroomFavoriteGoodsBean;
import com.solreren.az.model.service.ShowroomService;
import com.solreren.az.presenter.contract.ShowroomDetailContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShowroomDetailPresenter implements ShowroomDetailContract.Presenter {

    private ShowroomDetailContract.View mView;

    private String mShowroomId;
    /**
     * Id of the favorite item on screen; reload depends on it having been set first.
     */
    private String mFavoriteId;

    public ShowroomDetailPresenter(ShowroomDetailContract.View view, String showroomId) {
        mView = view;
        mShowroomId = showroomId;
    }

    private ShowroomService getService() {
        return Api.getInstance().service(ShowroomService.class);
    }

    public void reload() {
        loadShowroomDetail(mFavoriteId);
    }

    public void updateCurrentFavoriteId(String id) {
        mFavoriteId = id;
    }

    @Override
    public void initLoad(String currentId, List<String> ids) {
        mFavoriteId = currentId;
        // A null list, or one without the current id, is treated as the item having been deleted.
        if (CheckNull.notNull(ids) && ids.contains(currentId)) {
            mView.createViews(ids, currentId);
        } else {
            // The error takes the same shape as a server failure: a Response holding the localized
            // message, serialized to JSON by Gson, with fixed code and sub-code. This lets the
            // view handle it on its normal failure path.
            Response r = new Response();
            r.setMsg(CommonUtil.getString(R.string.showroom_detail_item_error_already_deleted));
            String msg = new Gson().toJson(r);
            mView.onFailed(ApiType.GetShowroomFavoriteGoodsInfo, 400, 62202, msg);
        }
    }

    @Override
    public void loadShowroomDetail(String favoriteId) {
        mFavoriteId = favoriteId;
        getService()
                .getShowroomFavoriteGoods(mShowroomId, favoriteId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomFavoriteGoodsBean>() {
                    @Override
                    public void onSuccess(ShowroomFavoriteGoodsBean bean) {
                        // The requested id is stored on the bean so the view knows which favorite
                        // the data belongs to.
                        bean.setFavorite_id(favoriteId);
                        if (bean != null) {

                            if (bean.isIs_stock()) {
                                // 颜色库存逻辑
                                List<ColorsBean> fullList = new ArrayList<>();
                                if (bean.getSelected_color() != null) {
                                    fullList.add(bean.getSelected_color());
                                }
                                if (CheckNull.notNull(bean.getColors())) {
                                    fullList.addAll(bean.getColors());
                                }
                                if (CheckNull.notNull(fullList)) {
                                    ShowroomFavoritePresenter.parseStock(bean.getStock_number_map(), fullList);
                                }else{
                                    // Goods with no colors get a placeholder color with an empty
                                    // name, so parseStock still has an entry to fill. Its max
                                    // quantity is then read back and copied onto the bean itself.
                                    ColorsBean defaultColor = new ColorsBean();
                                    defaultColor.setColor("");
                                    fullList.add(defaultColor);
                                    ShowroomFavoritePresenter.parseStock(bean.getStock_number_map(), fullList);
                                    bean.setMax_quantity(defaultColor.getMax_quantity());
                                }
                            }
                        }
                        // Out-of-stock goods skip the stock step and reach the view as received.
                        mView.onSuccess(ApiType.GetShowroomFavoriteGoodsInfo, bean);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.GetShowroomFavoriteGoodsInfo, code, subCode, msg);
                    }
                });
    }

    @Override
    public void favoriteColor(String favoriteId, String newColor) {
        getService()
                .updateShowroomFavoriteGoods(mShowroomId, favoriteId, newColor)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // 在内部请求一下数据保持最新
                        reload();
                        // The view hears of the new color right away. The reload above only starts
                        // a refetch, and it fetches the item in mFavoriteId, not this method's
                        // favoriteId.
                        mView.onSuccess(ApiType.UpdateShowroomFavoriteGoods, newColor);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.UpdateShowroomFavoriteGoods, code, subCode, msg);
                    }
                });
    }

    @Override
    public void deleteFavoritedGoods(String favoriteId) {
        getService()
                .deleteShowroomFavoriteGoods(mShowroomId, favoriteId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // Nothing is reloaded after a deletion; the view gets the raw Response.
                        mView.onSuccess(ApiType.DeleteShowroomFavoriteGoods, response);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.DeleteShowroomFavoriteGoods, code, subCode, msg);
                    }
                });
    }

    @Override
    public void updateLikeStatus(String favoriteId, String status) {
        getService()
                .updateShowroomFavoriteGoodsLikeStatus(mShowroomId, favoriteId, status)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // Unlike favoriteColor, the view is notified before the refetch is
                        // started.
                        mView.onSuccess(ApiType.UpdateShowroomFavoriteGoodsLikeStatus, status);
                        reload();
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.UpdateShowroomFavoriteGoodsLikeStatus, code, subCode, msg);
                    }
                });
    }
}
