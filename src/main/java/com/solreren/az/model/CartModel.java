/*
 * Wraps the cart endpoints of CartService. Each public method issues one request, passes it
 * through ApiTransformer.defaultSchedulers() and reports the outcome to an ApiView, tagged with an
 * ApiType constant so that one view can tell the replies apart. Every failure passes the HTTP
 * code, business code and message through untouched. Some success paths send the view a locally
 * built value instead of the server reply: rushGoods sends a composite key, removeGoods sends the
 * record id, and selectParty sends the result stamped with the requested id. addToCart and
 * updateCart serialise their input to a JSON body with Gson, while the other methods pass plain
 * arguments.
 */
package com.solreren.az.model;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.api.Response;
import com.solreren.az.bean.BridalParty;
import com.solreren.az.bean.BridalPartySelectResult;
import com.solreren.az.bean.CartEditParameter;
import com.solreren.az.bean.CartPostParameter;
import com.solreren.az.bean.CartStatus;
import com.solreren.az.bean.GoodsInCartBean;
import com.solreren.az.bean.GoodsSizeBean;
import com.solreren.az.bean.ShoppingCart;
import com.solreren.az.bean.SizeBean;
import com.solreren.az.bean.SizeItemsBean;
import com.solreren.az.model.service.CartService;
import com.solreren.az.utils.L;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartModel {

    /**
     * Service obtained once from Api.getInstance() in the constructor and shared by every request
     * this instance makes.
     */
    private CartService mService;

    public CartModel() {
        mService = Api.getInstance().service(CartService.class);
    }

    public void getShoppingCart(final ApiView view) {
        mService.getShoppingCart()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<ShoppingCart>() {
                    @Override
                    public void onSuccess(ShoppingCart shoppingCart) {
                        view.onSuccess(ApiType.GetShoppingCart, shoppingCart);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.GetShoppingCart, httpCode, businessCode,msg);
                    }
                });
    }

    /**
     * Sends the whole list of edits as one JSON array body, so an empty list is serialised as []
     * and is still sent. The server reply is forwarded as is under UpdateCart.
     */
    public void updateCart(List<CartEditParameter> cartEditBeanList, final ApiView view) {
        String json = new Gson().toJson(cartEditBeanList);
        RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        mService.updateCart(params)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        view.onSuccess(ApiType.UpdateCart, response);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.UpdateCart, httpCode,businessCode,msg);
                    }
                });
    }

    /**
     * Sets the rush option on one cart record. On success the server reply is discarded, and the
     * view instead receives the key recID + "_" + rush, so recID "12" with rush "1" gives "12_1".
     * That key identifies which record and which setting succeeded.
     */
    public void rushGoods(final String recID, final String rush, final ApiView view) {
        mService.rushGoods(recID, rush)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        String key = recID + "_" + rush;
                        view.onSuccess(ApiType.RushGoods, key);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.RushGoods, httpCode,businessCode,msg);
                    }
                });
    }

    public void getBridalParties(final ApiView view) {
        mService.getBridalParties()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<BridalParty>>() {
                    @Override
                    public void onSuccess(List<BridalParty> bridalParties) {
                        view.onSuccess(ApiType.GetBridalParties, bridalParties);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.GetBridalParties, httpCode,businessCode,msg);
                    }
                });
    }

    /**
     * A null options map is replaced by an empty HashMap before the call, so the service never
     * receives null and the request then carries no extra options.
     */
    public void checkCartStatus(Map<String, Object> options, final ApiView view) {
        if (options == null) options = new HashMap<>();
        mService.checkCartStatus(options)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CartStatus>() {
                    @Override
                    public void onSuccess(CartStatus status) {
                        view.onSuccess(ApiType.CheckCartStatus, status);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.CheckCartStatus, httpCode,businessCode,msg);
                    }
                });
    }

    /**
     * On success the result is stamped with the requested showroomId before it reaches the view,
     * overwriting any id the reply carried.
     */
    public void selectParty(final String showroomId, final ApiView view) {
        mService.selectParty(showroomId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<BridalPartySelectResult>() {
                    @Override
                    public void onSuccess(BridalPartySelectResult bridalPartySelectResult) {
                        bridalPartySelectResult.setId(showroomId);
                        view.onSuccess(ApiType.SelectParty, bridalPartySelectResult);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.SelectParty, httpCode,businessCode,msg);
                    }
                });
    }

    /**
     * Builds a CartPostParameter from the goods bean and posts it as JSON. The quantity is sent as
     * a string, so qty 2 becomes "2". The clearance, sample and custom flags are copied directly.
     */
    public void addToCart(GoodsInCartBean goods, final ApiView view) {
        CartPostParameter parameter = new CartPostParameter();
        parameter.setGoods_id(goods.getGoods_id());
        parameter.setGoods_number("" + goods.getQty());
        parameter.setIs_clearance(goods.isIs_clearance());
        parameter.setIs_sample(goods.isIs_sample());
        parameter.setIs_custom(goods.isIs_custom());
        // styleBean stays null when the goods carry no styles, so the posted parameter then has a
        // null style.
        CartPostParameter.StyleBean styleBean = null;
        GoodsInCartBean.StylesBean style = goods.getStyles();
        if (style != null) {
            styleBean = new CartPostParameter.StyleBean();
            CartPostParameter.StyleBean.SelectBean select = new CartPostParameter.StyleBean.SelectBean();
            // Color and sash color are sent by name only and are left unset when absent.
            if (style.getColor() != null)
                select.setColor(style.getColor().getName());
            if (style.getSash_color() != null)
                select.setSash_color(style.getSash_color().getName());
            // The size is read without a null check, so goods that carry styles must also carry a
            // size bean.
            SizeBean size = style.getSize();
            GoodsSizeBean custom = size.getCustom_size();
            GoodsSizeBean standard = size.getStandard_size();
            // A custom size takes precedence: its items become key/value pairs in custom_size, and
            // the standard size name is then not sent. The standard name goes into select.size
            // only when there is no custom size. With neither, no size is sent.
            if (custom != null) {
                List<SizeItemsBean> items = custom.getItems();
                List<CartPostParameter.StyleBean.CustomSizeBean> customSizeBeanList = new ArrayList<>();
                // An empty item list yields an empty custom_size list rather than none.
                for (SizeItemsBean item : items) {
                    CartPostParameter.StyleBean.CustomSizeBean customSizeBean = new CartPostParameter.StyleBean.CustomSizeBean();
                    customSizeBean.setKey(item.getKey());
                    customSizeBean.setValue(item.getValue());
                    customSizeBeanList.add(customSizeBean);
                }
                styleBean.setCustom_size(customSizeBeanList);
            } else if (standard != null) {
                select.setSize(standard.getName());
            }
            // select is attached even when none of its fields were set.
            styleBean.setSelect(select);
        }
        parameter.setStyle(styleBean);
        String json = new Gson().toJson(parameter);
        // Logs the exact JSON body before it is sent.
        L.v("add to cart :" + json);
        RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        mService.addToCart(params)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        view.onSuccess(ApiType.AddToCart, response);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.AddToCart, httpCode,businessCode,msg);
                    }
                });
    }

    /**
     * On success the view receives recId rather than the server Response.
     */
    public void removeGoods(final String recId, final ApiView view) {
        mService.removeGoods(recId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        view.onSuccess(ApiType.RemoveGoods, recId);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode,String msg) {
                        view.onFailed(ApiType.RemoveGoods, httpCode,businessCode,msg);
                    }
                });
    }
}
