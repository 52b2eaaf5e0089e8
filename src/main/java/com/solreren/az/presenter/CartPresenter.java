/*
 * Drives a shopping-cart screen: it keeps a cached copy of the cart in the local database, sends
 * cart edits, rush flags, bridal-party selection and coupon checks to the server, and forwards
 * each reply to a view tagged with an ApiType. Each network call applies ApiTransformer's default
 * schedulers and maps the subscriber's onSuccess and onFailed onto the view's matching methods.
 * Some methods report to the view held since construction, others to a view passed in by the
 * caller. Adding and removing goods is delegated to CartModel, which receives the view it must
 * report to.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.api.Response;
import com.solreren.az.bean.BridalParty;
import com.solreren.az.bean.BridalPartySelectResult;
import com.solreren.az.bean.CartEditParameter;
import com.solreren.az.bean.CartStatus;
import com.solreren.az.bean.CouponResult;
import com.solreren.az.bean.GoodsInCartBean;
import com.solreren.az.bean.ShoppingCart;
import com.solreren.az.model.CartModel;
import com.solreren.az.model.service.CartService;
import com.solreren.az.model.service.CheckoutService;
import com.solreren.az.presenter.contract.CartContract;
import com.solreren.az.utils.DbUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartPresenter implements CartContract.Presenter{
    /**
     * updateCart, rushGoods, removeGoods and the one-argument selectParty report here; methods
     * that take a view argument report to that argument instead.
     */
    private CartContract.View mView;
    private CartModel mModel;
    /**
     * Fetched once from the shared Api in the constructor and reused by every cart request; only
     * checkCouponAvailable looks up a different service.
     */
    private CartService mService;

    public CartPresenter(CartContract.View view) {
        mView = view;
        mModel = new CartModel();
        mService = Api.getInstance().service(CartService.class);
    }

    @Override
    public ShoppingCart loadCartDataFromDB() {
        ShoppingCart shoppingCart = null;
        List<ShoppingCart> shoppingCartList = DbUtil.getAll(ShoppingCart.class);
        if (shoppingCartList != null && shoppingCartList.size() > 0) {
            shoppingCart = shoppingCartList.get(0);
            shoppingCart.jsonToObj();
        }
        return shoppingCart;
    }

    @Override
    public void saveCartDataToDB(ShoppingCart shoppingCart) {
        if (shoppingCart != null) {
            shoppingCart.objToJson();
            DbUtil.save(shoppingCart);
        }
    }

    @Override
    public void getShoppingCart(final ApiView view) {
        mService.getShoppingCart()
                .compose(ApiTransformer.<ShoppingCart>defaultSchedulers())
                .subscribe(new ApiSubscriber<ShoppingCart>() {
                    @Override
                    public void onSuccess(ShoppingCart data) {
                        view.onSuccess(ApiType.GetShoppingCart, data);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        view.onFailed(ApiType.GetShoppingCart, code, errorCode, message);
                    }
                });
    }

    @Override
    public void updateCart(List<CartEditParameter> list) {
        // Gson turns the whole list into one JSON array, for example two edits give
        // "[{...},{...}]" and an empty list gives "[]"; it is sent as the raw body with a UTF-8
        // JSON media type.
        String json = new Gson().toJson(list);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , json);
        mService.updateCart(requestBody)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response data) {
                        mView.onSuccess(ApiType.UpdateCart, data);
                    }

                    @Override
                    public void onFailed(int i, int i1, String s) {
                        mView.onFailed(ApiType.UpdateCart, i, i1, s);
                    }
                });
    }

    @Override
    public void rushGoods(final String rec_id, final String rush) {
        mService.rushGoods(rec_id, rush)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response data) {
                        // Success reports the request's own inputs rather than the server data,
                        // joined by an underscore. For example, rec_id "42" and rush "1" give
                        // "42_1", which lets the view identify both the item and the flag.
                        String result = rec_id + "_" + rush;
                        mView.onSuccess(ApiType.RushGoods, result);
                    }

                    @Override
                    public void onFailed(int i, int i1, String s) {
                        mView.onFailed(ApiType.RushGoods, i, i1, s);
                    }
                });
    }

    @Override
    public void removeGoods(String rec_id) {
        // Delegated to CartModel, which reports the outcome to the constructor's view.
        mModel.removeGoods(rec_id, mView);
    }

    @Override
    public void getBridalParties(final CartContract.View view) {
        mService.getBridalParties()
                .compose(ApiTransformer.<List<BridalParty>>defaultSchedulers())
                .subscribe(new ApiSubscriber<List<BridalParty>>() {
                    @Override
                    public void onSuccess(List<BridalParty> data) {
                        view.onSuccess(ApiType.GetBridalParties, data);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        view.onFailed(ApiType.GetBridalParties, code, errorCode, message);
                    }
                });
    }

    @Override
    public void checkCartStatus(Map<String, Object> params, final ApiView view) {
        // A null map is replaced by an empty one, so the service always receives a map; a non-null
        // map is passed on unchanged.
        if (params == null) {
            params = new HashMap<>();
        }
        mService.checkCartStatus(params)
                .compose(ApiTransformer.<CartStatus>defaultSchedulers())
                .subscribe(new ApiSubscriber<CartStatus>() {
                    @Override
                    public void onSuccess(CartStatus data) {
                        view.onSuccess(ApiType.CheckCartStatus, data);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        view.onFailed(ApiType.CheckCartStatus, code, errorCode, message);
                    }
                });
    }

    @Override
    public void selectParty(final String id) {
        selectParty(id, mView);
    }

    public void selectParty(final String id, final ApiView view ) {
        mService.selectParty(id)
                .compose(ApiTransformer.<BridalPartySelectResult>defaultSchedulers())
                .subscribe(new ApiSubscriber<BridalPartySelectResult>() {
                    @Override
                    public void onSuccess(BridalPartySelectResult data) {
                        // The requested id is stored on the result before it reaches the view, so
                        // the view knows which party the reply belongs to.
                        data.setId(id);
                        view.onSuccess(ApiType.SelectParty, data);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        view.onFailed(ApiType.SelectParty, code, errorCode, message);
                    }
                });
    }

    @Override
    public void checkCouponAvailable(String couponCode, final ApiView view ) {
        Api.getInstance().service(CheckoutService.class)
                .checkCouponAvailable(couponCode, null, null)
                .compose(ApiTransformer.<CouponResult>defaultSchedulers())
                .subscribe(new ApiSubscriber<CouponResult>() {
                    @Override
                    public void onSuccess(CouponResult data) {
                        view.onSuccess(ApiType.CheckCouponAvailable, data);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        view.onFailed(ApiType.CheckCouponAvailable, code, errorCode, message);
                    }
                });
    }

    @Override
    public void checkGoods(boolean check, GoodsInCartBean goods, ApiView view) {
        // A true check adds the goods through CartModel, and a false one removes it by its rec_id.
        // Both branches report to the given view. goods is dereferenced in the false branch, so a
        // null goods fails there.
        if (check) {
            mModel.addToCart(goods, view);
        } else {
            mModel.removeGoods(goods.getRec_id(), view);
        }
    }
}
