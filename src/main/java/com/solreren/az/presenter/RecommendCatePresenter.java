/*
 * Loads a category's recommended products from RecommendCateService and keeps a local copy of the
 * goods list. It then applies favorite changes, which arrive as JSON strings, to that copy.
 * getRecommendCate must succeed before handleGoodsFavoriteStatusChange has anything to update,
 * because the cached list starts empty. The view receives both the loaded bean and later changed
 * lists under ApiType.GetRecommendCate.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.RecommendCateBean;
import com.solreren.az.model.service.RecommendCateService;
import com.solreren.az.presenter.contract.RecommendCateContract;
import com.solreren.az.utils.CheckNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCatePresenter implements RecommendCateContract.Presenter {

    private RecommendCateContract.View mView;

    /**
     * Products from the last successful load; replaced wholesale on each success and edited in
     * place by favorite updates.
     */
    private List<Product> mProducts;

    public RecommendCatePresenter(RecommendCateContract.View view) {
        this.mView = view;
        mProducts = new ArrayList<>();
    }

    @Override
    public void getRecommendCate(String id) {
        getService()
                .getRecommendCate(id)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<RecommendCateBean>>() {
                    @Override
                    public void onSuccess(Object response) {
                        // ApiNewSubscriber hands the payload over as Object, so it is cast back to
                        // the bean type of this call.
                        RecommendCateBean bean = (RecommendCateBean) response;
                        // Clearing before adding keeps only the newest list, so favorite updates
                        // never match goods from an earlier load.
                        mProducts.clear();
                        mProducts.addAll(bean.getGoods_list());
                        mView.onSuccess(ApiType.GetRecommendCate, bean);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The code is passed as both code and sub-code, since this failure
                        // callback supplies only one.
                        mView.onFailed(ApiType.GetRecommendCate, code, code, msg);
                    }
                });
    }

    private RecommendCateService getService() {
        return Api.getInstance().service(RecommendCateService.class);
    }


    /**
     * Expects JSON with goods_id, favBoolean (1 means favorited, any other number means not) and
     * favColor. A missing key throws JSONException, which is printed and leaves everything
     * unchanged. Only the first product with a matching id is touched, and the view is told only
     * when a stored flag actually flips. Example: favBoolean 1 and favColor c2, where color c2 is
     * unfavorited, marks c2 favorited and sends the list; the same message again changes and sends
     * nothing.
     */
    public void handleGoodsFavoriteStatusChange(String values) {
        try {
            JSONObject jsonObject = new JSONObject(values);
            String goodsId = jsonObject.getString("goods_id");
            boolean isFavorited = jsonObject.getInt("favBoolean") == 1;
            String favColor = jsonObject.getString("favColor");
            if (CheckNull.notNull(mProducts)) {
                for (int i = 0; i < mProducts.size(); i++) {
                    Product product = mProducts.get(i);
                    if (goodsId.equals(product.getGoods_id())) {
                        List<ColorsBean> list = product.getColors();
                        if (list!=null&&list.size()>0) {
                            // 判断颜色是否一致
                            if (TextUtils.equals(favColor, product.getDefault_color_id())) {
                                product.setFavorited(isFavorited);
                            }
                            for (int j = 0; j < list.size(); j++) {
                                ColorsBean colorsBean = list.get(j);
                                if (favColor.equals(colorsBean.getGoods_thumb_color_id())) {
                                    if ((isFavorited && !colorsBean.isFavorited()) ||
                                            (!isFavorited && colorsBean.isFavorited())) {
                                        colorsBean.setFavorited(!colorsBean.isFavorited());
                                        mView.onSuccess(ApiType.GetRecommendCate, mProducts);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Products without colors keep the favorite state on the product
                            // itself.
                            if ((isFavorited && !product.isFavorited()) ||
                                    (!isFavorited && product.isFavorited())) {
                                product.setFavorited(isFavorited);
                                mView.onSuccess(ApiType.GetRecommendCate, mProducts);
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

    /**
     * Returns the live list, so callers see later updates and any edits they make reach this
     * presenter.
     */
    public List<Product> getProducts() {
        return mProducts;
    }
}
