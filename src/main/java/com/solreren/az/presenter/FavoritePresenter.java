/*
 * Adds a product, or one of its colors, to showrooms as a favorite or removes it again, keeping
 * the like icon and local favorited flags in step with the server. Its mode is fixed at
 * construction. In product-list mode (no showroom list given), getShowroom(product, color, image)
 * fetches the product's showrooms, toggles the favorite directly when there is exactly one, or
 * asks the view for a dialog when there are several. In dialog mode (showroom list, goods id and
 * color id given), dialogFavoriteImageClick handles taps on a dialog row. Add and delete both
 * finish in handleFavoriteDone; showroom status "2" marks a showroom holding the item and "0" one
 * that does not.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.FavoriteResult;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.model.service.FavoriteService;
import com.solreren.az.model.service.ShowroomService;
import com.solreren.az.presenter.contract.FavoriteContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class FavoritePresenter implements FavoriteContract.Presenter {

    private FavoriteContract.View mView;
    /**
     * Dialog mode only: the list object passed in is cleared and refilled in place on each fetch,
     * and dialogFavoriteSuccess scans it for the overall state.
     */
    private List<ShowroomBean> mShowroomBeans;
    /**
     * Dialog row being toggled; set by dialogFavoriteImageClick and rewritten by
     * handleFavoriteDone.
     */
    private ShowroomBean mFavShowroomBean;
    private String mGoodsId;
    private String mColorId;
    /**
     * Icon whose selected state shows the outcome; both entry points set it, and it must be set
     * before any add or delete completes.
     */
    private ImageView mLikeImage;
    private Product mFavProduct;
    /**
     * Null means the favorite is for the whole product rather than one color; this decides which
     * flag is read and written throughout.
     */
    private ColorsBean mFavoriteColorsBean;
    /**
     * Set once in the constructors: true exactly when no showroom list was passed.
     */
    private boolean mIsProductList;

    private FavoriteService getService() {
        return Api.getInstance().service(FavoriteService.class);
    }

    public FavoritePresenter(FavoriteContract.View view) {
        this.mView = view;
        // This constructor leaves the showroom list null, so it always selects product-list mode.
        mIsProductList = isProductList();
    }

    public FavoritePresenter(FavoriteContract.View view, List<ShowroomBean> showroomBeans, String goodsId, String colorId) {
        this.mView = view;
        this.mShowroomBeans = showroomBeans;
        this.mGoodsId = goodsId;
        this.mColorId = colorId;
        mIsProductList = isProductList();
    }

    /**
     * Product-list entry point: it remembers the product, color and icon, then starts the showroom
     * fetch.
     */
    public void getShowroom(Product product, ColorsBean colorsBean, ImageView imageView) {
        this.mFavProduct = product;
        this.mFavoriteColorsBean = colorsBean;
        this.mLikeImage = imageView;

        favoriteRecentProduct();
    }

    /**
     * Re-runs the fetch for the remembered product and does nothing until a product has been set.
     * The color id is sent as null when the favorite is for the whole product.
     */
    public void favoriteRecentProduct() {
        if (mFavProduct == null) return;
        // The loading indicator is turned on here; the result handlers turn it off.
        mView.setLoadStatus(true);
        if (mFavoriteColorsBean == null) {
            getShowroom(mFavProduct.getGoods_id(), null);
        } else {
            getShowroom(mFavProduct.getGoods_id(), mFavoriteColorsBean.getGoods_thumb_color_id());
        }
    }


    @Override
    public void getShowroom(String goodsId, String colorId) {
        getService().getShowroom(goodsId, colorId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<ShowroomBean>>() {
                    @Override
                    public void onSuccess(List<ShowroomBean> result) {
                        // handleGetShowroomSuccess branches on the mode fixed at construction.
                        handleGetShowroomSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.GetShowroom, code, subCode, msg);

                    }
                });
    }

    @Override
    public void createShowroom() {
        Api.getInstance().service(ShowroomService.class).createShowroom(null, null, null)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomListBean>() {
                    @Override
                    public void onSuccess(ShowroomListBean result) {
                        mView.notifyMessageEvent(EventType.showroomListRefresh, null);
                        mView.onSuccess(ApiType.CreateShowroom, result);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.CreateShowroom, code, subCode, msg);
                    }
                });
    }

    /**
     * In product-list mode an empty result clears any local favorited flag and shows the view's
     * no-showroom state; in dialog mode it empties the shared list.
     */
    private void handleGetShowroomSuccess(List<ShowroomBean> result) {
        if (mIsProductList) {
            if (!CheckNull.isNull(result)) {

                // Exactly one showroom: the favorite is toggled without asking the user.
                if (result.size() == 1) {
                    ShowroomBean showroomBean = result.get(0);
                    favoriteGoods(showroomBean);
                } else {
                    // show dialog
                    mView.setLoadStatus(false);
                    // Several showrooms: no request is pending, so loading is turned off before
                    // the view shows the dialog for the user to choose.
                    mView.showFavoriteDialog(result, mFavProduct, mFavoriteColorsBean);
                    mView.onSuccess(ApiType.GetShowroom, result);
                }

                // 更新收藏状态
                boolean isFavorited = false;
                // The local flag is matched to whether any showroom has status "2"; a product
                // shown unfavorited that the server holds in one showroom becomes favorited. This
                // runs right after the single-showroom toggle request is sent, not after it
                // completes.
                for (ShowroomBean item : result) {
                    if ("2".equalsIgnoreCase(item.getStatus())) {
                        isFavorited = true;
                        break;
                    }
                }
                // handleFavoriteDone is called only when the local flag disagrees, so the icon and
                // favorite lists are not refreshed for nothing.
                if (mFavoriteColorsBean == null) {
                    if (mFavProduct.isFavorited() != isFavorited) {
                        handleFavoriteDone(isFavorited, null);
                    }
                } else {
                    if (mFavoriteColorsBean.isFavorited() != isFavorited) {
                        handleFavoriteDone(isFavorited, null);
                    }
                }

            } else {
                mView.setLoadStatus(false);
                if (mFavoriteColorsBean == null) {
                    if (mFavProduct.isFavorited()) {
                        handleFavoriteDone(false, null);
                    }
                } else {
                    if (mFavoriteColorsBean.isFavorited()) {
                        handleFavoriteDone(false, null);
                    }
                }

                // view no showroom
                mView.handleNoShowroom();
            }

        } else {
            mView.setLoadStatus(false);
            // Dialog mode: the shared list is replaced in place, and the view hears onSuccess only
            // when showrooms exist.
            if (result == null || result.size() == 0) {
                mView.handleNoShowroom();
                mShowroomBeans.clear();
            } else {
                mShowroomBeans.clear();
                mShowroomBeans.addAll(result);
                mView.onSuccess(ApiType.GetShowroom, result);
            }
        }
    }

    /**
     * True when constructed without a showroom list; read only from the constructors.
     */
    private boolean isProductList() {
        boolean result = mShowroomBeans == null;

        return result;
    }

    /**
     * Toggles by the local flag. If the item is favorited and the showroom has a favorite id, that
     * id is deleted; if the id is empty, the item is only marked unfavorited locally, with no
     * request. Otherwise the product, and the color when there is one, is added to this showroom.
     */
    private void favoriteGoods(ShowroomBean showroomBean) {
        if (mFavoriteColorsBean == null) {
            if (mFavProduct.isFavorited()) {
                if (!TextUtils.isEmpty(showroomBean.getFavorite_id())) {
                    deleteFavoritedGoods(showroomBean.getFavorite_id());
                } else {
                    handleFavoriteDone(false, null);
                }
            } else {
                // favorite
                favoriteGoods(showroomBean.getShowroom_id(), mFavProduct.getGoods_id(), null);
            }
        } else {
            if (mFavoriteColorsBean.isFavorited()) {
                if (!TextUtils.isEmpty(showroomBean.getFavorite_id())) {
                    deleteFavoritedGoods(showroomBean.getFavorite_id());
                } else {
                    handleFavoriteDone(false, null);
                }
            } else {
                // favorite
                favoriteGoods(showroomBean.getShowroom_id(), mFavProduct.getGoods_id(), mFavoriteColorsBean.getGoods_thumb_color_id());
            }
        }
    }

    /**
     * Final step for both add and remove. In product-list mode the flag goes to the color, and
     * also to the product when that color equals the product's default color (ignoring case); then
     * the icon is set and the view asked to refresh favorite lists. In dialog mode the tapped row
     * gets status "2" or "0" and the given id.
     */
    public void handleFavoriteDone(boolean isFavorited, String favoriteId) {
        mView.setLoadStatus(false);

        if (mIsProductList) {
            if (mFavoriteColorsBean == null) {
                mFavProduct.setFavorited(isFavorited);
            } else {
                mFavoriteColorsBean.setFavorited(isFavorited);

                if (mFavProduct.getDefault_color().equalsIgnoreCase(mFavoriteColorsBean.getColor())) {
                    mFavProduct.setFavorited(isFavorited);
                }
            }

            // select widget
            mLikeImage.setSelected(isFavorited);
            mView.notifyMessageEvent(EventType.showroomFavoriteListRefresh, null);
        } else {
            // update list data
            if (isFavorited) {
                mFavShowroomBean.setStatus("2");
            } else {
                mFavShowroomBean.setStatus("0");
            }
            // After a delete, favoriteId is null, so the row keeps no old favorite id.
            mFavShowroomBean.setFavorite_id(favoriteId);

            // select widget
            mLikeImage.setSelected(isFavorited);

            // dialog success
            dialogFavoriteSuccess();
        }
    }

    /**
     * The item counts as favorited if any row has status "2"; removing it from one of two
     * showrooms still reports true.
     */
    private void dialogFavoriteSuccess() {
        boolean isFavorited = false;
        for (ShowroomBean item : mShowroomBeans) {
            if ("2".equalsIgnoreCase(item.getStatus())) {
                isFavorited = true;
                break;
            }
        }
        mView.favoriteSuccess(isFavorited);
    }

    /**
     * Dialog-row tap: status "2" deletes by the row's favorite id, and "0" adds using the goods
     * and color ids given at construction; other status values start no request.
     */
    public void dialogFavoriteImageClick(ShowroomBean showroomBean, ImageView likeImage) {
        mView.setLoadStatus(true);

        this.mFavShowroomBean = showroomBean;
        this.mLikeImage = likeImage;

        if ("2".equalsIgnoreCase(mFavShowroomBean.getStatus())) {
            deleteFavoritedGoods(mFavShowroomBean.getFavorite_id());
        } else if ("0".equalsIgnoreCase(mFavShowroomBean.getStatus())) {
            // add to favorite
            favoriteGoods(mFavShowroomBean.getShowroom_id(), mGoodsId, mColorId);
        }
    }

    @Override
    public void favoriteGoods(String showroomID, String goodsID, String colorID) {
        getService().favoriteGoods(showroomID, goodsID, colorID)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<FavoriteResult>() {
                    @Override
                    public void onSuccess(FavoriteResult result) {
                        handleFavoriteGoodsSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        handleFavoriteGoodsFailed(code, subCode, msg);
                    }
                });
    }

    /**
     * In dialog mode a null result returns here, leaving the row and the icon unchanged.
     */
    private void handleFavoriteGoodsSuccess(FavoriteResult result) {
        mView.setLoadStatus(false);

        if (mIsProductList) {
            handleFavoriteDone(true, null);
        } else {
            if (result == null) return;
            handleFavoriteDone(true, result.getFavorite_id());
        }

    }

    /**
     * In product-list mode a 400 failure's msg is parsed as JSON; the listed global_code values
     * reach the view with the server's message, and all others go to the generic failure handler
     * without one. Dialog mode passes the failure on unchanged.
     */
    private void handleFavoriteGoodsFailed(int code, int subCode, String msg) {
        mView.setLoadStatus(false);
        if (mIsProductList) {
            if (code == 400) {
                // get global_code
                int globalCode = CommonUtil.getIntValueFromJson("global_code", msg);
                String message = CommonUtil.getStringValueFromJson("msg", msg);

                if (globalCode == 61101
                        || globalCode == 61201
                        || globalCode == 61202
                        || globalCode == 61203
                        || globalCode == 61301
                        || globalCode == 62203
                        ) {
                    mView.onFailed(ApiType.FavoriteGoods, code, subCode, message);
                } else {
                    // common request failed
                    mView.onPresenterRequestFailed(code, null);
                }
            } else {
                mView.onPresenterRequestFailed(code, null);
            }
        } else {
            mView.onFailed(ApiType.FavoriteGoods, code, subCode, msg);
        }
    }

    @Override
    public void deleteFavoritedGoods(String favoriteID) {
        // An empty id is sent as null rather than as an empty string.
        if (TextUtils.isEmpty(favoriteID)) {
            favoriteID = null;
        }

        getService().deleteFavoritedGoods(favoriteID)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        handleDeleteFavoritedGoodsSuccess();
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        handleDeleteFavoritedGoodsFailed(code, subCode, msg);
                    }
                });
    }

    private void handleDeleteFavoritedGoodsSuccess() {
        mView.setLoadStatus(false);
        handleFavoriteDone(false, null);
    }

    /**
     * Same split as handleFavoriteGoodsFailed, but only global_code 61203 reaches the view with
     * the server's message.
     */
    private void handleDeleteFavoritedGoodsFailed(int code, int subCode, String msg) {
        mView.setLoadStatus(false);
        if (mIsProductList) {
            if (code == 400) {
                // get global_code
                int globalCode = CommonUtil.getIntValueFromJson("global_code", msg);
                String message = CommonUtil.getStringValueFromJson("msg", msg);

                if (globalCode == 61203) {
                    mView.onFailed(ApiType.FavoriteGoods, code, subCode, message);
                } else {
                    // common request failed
                    mView.onPresenterRequestFailed(code, null);
                }
            } else {
                mView.onPresenterRequestFailed(code, null);
            }
        } else {
            mView.onFailed(ApiType.FavoriteGoods, code, subCode, msg);
        }
    }
}
