/*
 * Pages through the products of one collection. Every loaded page is kept in mProducts, and the
 * whole list goes to the view after each change. refresh and loadMore set mLoadType before calling
 * getLookingForProducts, which requests 20 items from mOffset. The response replaces or extends
 * the list, and mOffset then moves to the list size. reloadProducts fetches everything loaded so
 * far in one request. handleGoodsFavoriteStatusChange updates favorite flags in the loaded list
 * from a JSON message.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.LookingForListBean;
import com.solreren.az.bean.Product;
import com.solreren.az.model.service.LookingForListService;
import com.solreren.az.presenter.contract.LookingForListContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookingForListPresenter implements LookingForListContract.Presenter {

    private LookingForListContract.View mView;
    private String mCollectionId;
    /**
     * 1 means refresh and 2 means load more. It starts at 1, so the first load replaces the list.
     */
    private int mLoadType = 1;
    /**
     * After each success this equals the number of loaded products; for example, after two full
     * pages it is 40, and the next page starts there.
     */
    private int mOffset = 0;
    private List<Product> mProducts;

    public LookingForListPresenter(LookingForListContract.View view, String collectionId) {
        this.mView = view;
        this.mCollectionId = collectionId;
        mProducts = new ArrayList<>();
    }

    private LookingForListService getService() {
        return Api.getInstance().service(LookingForListService.class);
    }

    @Override
    public void getLookingForProducts() {
        loadLookingForProducts(mOffset, 20);
    }

    public void loadLookingForProducts(int offset, int limit) {
        // The mode is captured when the request is sent, so a later change to mLoadType does not
        // change how this response is handled.
        final boolean refresh = isRefresh();
        getService().getLookingForProducts(mCollectionId, offset, limit).compose(ApiTransformer.<LookingForListBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<LookingForListBean>() {
                    @Override
                    public void onSuccess(LookingForListBean lookingForListBean) {
                        mView.loadFinished(refresh);
                        if (lookingForListBean != null && !CheckNull.isNull(lookingForListBean.getGoods_list())) {
                            List<Product> products = lookingForListBean.getGoods_list();
                            if (refresh) {
                                if (CheckNull.isNull(mProducts)) {
                                    // initLookingForView is called only while CheckNull reports
                                    // mProducts as holding nothing, which is on a refresh before
                                    // any products are loaded.
                                    mView.initLookingForView(lookingForListBean);
                                }
                                mProducts.clear();
                                mProducts.addAll(products);
                            } else {
                                mProducts.addAll(products);
                            }
                            // The offset becomes the total count: 20 after the first page of 20,
                            // and 40 after a second.
                            updateOffset(mProducts.size());
                            mView.onSuccess(ApiType.GetLookingForProducts, mProducts);
                        } else {
                            // An empty page during load more marks the end. During a refresh it
                            // changes nothing and the current list stays.
                            if (!refresh) {
                                mView.noMoreData(true);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.loadFinished(refresh);
                        // On load more, 404 means no more data. On refresh, 404 and other failures
                        // show the error layout when the list is empty, and a toast otherwise.
                        if (404 == code) {
                            if (!refresh) {
                                mView.noMoreData(true);
                            } else if (CheckNull.isNull(mProducts)) {
                                mView.setStatusLayout(StatusLayout.Status.Error);
                            } else {
                                mView.toast(code, msg);
                            }
                        } else {
                            if (CheckNull.isNull(mProducts)) {
                                mView.setStatusLayout(StatusLayout.Status.Error);
                            } else {
                                mView.toast(code, msg);
                            }
                        }
                    }
                });
    }

    /**
     * Sends a refresh with offset 0 and a limit equal to the current size, so one request covers
     * everything loaded. With 60 products it asks for 0..60, and mOffset becomes 60 again. Unlike
     * refresh, it does not reset the no-more-data flag.
     */
    public void reloadProducts() {
        mLoadType = 1;
        loadLookingForProducts(0, mProducts.size());
    }

    /**
     * 对商品中 颜色的收藏状态同步
     *
     * @param data 收藏状态数据
     *             {
     *             "favBoolean":1,
     *             "favColor":"1542545376165339570166",
     *             "goods_id":"i1477977"
     *             }
     */
    public void handleGoodsFavoriteStatusChange(String data) {
        try {
            // Bad JSON or a missing key throws JSONException, which is caught below, and the
            // change is dropped.
            JSONObject dataJson = new JSONObject(data);
            String goods_id = dataJson.getString("goods_id");//商品id
            boolean favBoolean = dataJson.getInt("favBoolean") == 1;//收藏状态：true-收藏，false-取消收藏
            String favColor = dataJson.getString("favColor");//颜色id，收藏状态变化的颜色id
            if (CheckNull.notNull(mProducts)) {
                for (int position = 0; position < mProducts.size(); position++) {
                    Product product = mProducts.get(position);
                    // Only the first product with a matching goods_id is handled; the outer loop
                    // breaks after it.
                    if (goods_id.equals(product.getGoods_id())) {
                        List<ColorsBean> colorsBeans = product.getColors();
                        if (colorsBeans != null && colorsBeans.size() > 0) {
                            // The product-level flag follows the change only when favColor is the
                            // default color. This assignment alone does not redraw the view.
                            if (TextUtils.equals(favColor, product.getDefault_color_id())) {
                                //本次的颜色 favColor 和 商品的默认颜色相匹配，那么商品的收藏状态也同步为 favBoolean
                                product.setFavorited(favBoolean);
                            }
                            //颜色列表中更改对应颜色的收藏状态
                            for (int i = 0; i < colorsBeans.size(); i++) {
                                if (favColor.equals(colorsBeans.get(i).getGoods_thumb_color_id())) {
                                    // The condition holds when the color's flag differs from
                                    // favBoolean. Toggling then makes it equal, so a repeated
                                    // message causes no redraw.
                                    if ((favBoolean && !colorsBeans.get(i).isFavorited()) || (!favBoolean && colorsBeans.get(i).isFavorited())) {
                                        colorsBeans.get(i).setFavorited(!colorsBeans.get(i).isFavorited());
                                        mView.onSuccess(ApiType.GetLookingForProducts, mProducts);
                                    }
                                    // Stops at the first color whose id matches.
                                    break;
                                }
                            }
                        } else {
                            //商品没有颜色列表时，同步商品的收藏状态
                            if ((favBoolean && !product.isFavorited()) || (!favBoolean && product.isFavorited())) {
                                // Products without colors carry the flag on the product itself,
                                // and the view is redrawn only if that flag changed.
                                product.setFavorited(favBoolean);
                                mView.onSuccess(ApiType.GetLookingForProducts, mProducts);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        updateOffset(0);
        // The no-more-data flag is cleared only here, on refresh.
        mView.noMoreData(false);
    }

    @Override
    public void refresh(ApiView apiView) {
        loadPrepare();
        mLoadType = 1;
        //开始请求 start
        getLookingForProducts();
    }

    @Override
    public void loadMore(ApiView apiView) {
        // The offset is not reset, so the request continues from the current end of the list.
        mLoadType = 2;
        //开始请求 start
        getLookingForProducts();
    }

    /**
     * Returns the same list the presenter changes, so callers see later updates and can change its
     * state.
     */
    public List<Product> getProducts() {
        return mProducts;
    }
}
