/*
 * Loads a showroom's favorite goods page by page, works out per-color stock limits for goods in
 * stock, and hands the accumulated list to the view. initLoad fetches the first page and then the
 * recommendations, and processes the favorites only once the recommendation call succeeds or
 * returns 404. getShowroomFavorite serves refreshes and load-more. Both routes feed
 * handleGetShowroomFavoriteSuccess, which shares mOffset, mGoodsListBeans and mIdList across
 * calls, so a load-more must follow a successful first page to continue from the right offset.
 * parseStock is static and turns a stock map into max quantities.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.ShowroomFavoriteBean;
import com.solreren.az.bean.ShowroomRecommBean;
import com.solreren.az.model.service.ShowroomService;
import com.solreren.az.presenter.contract.ShowroomFavoriteContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowroomFavoritePresenter implements ShowroomFavoriteContract.Presenter {

    /**
     * Page size passed as the limit on each favorites request; the offset advances by the number
     * of goods actually returned, not by this value.
     */
    public static final int LIMIT = 20;
    private ShowroomFavoriteContract.View mView;
    private ShowroomService mService;
    /**
     * Replaced wholesale by the id list of each successful non-empty page, and returned by
     * reference from getIdList.
     */
    private ArrayList<String> mIdList;
    /**
     * Goods accumulated across pages: cleared on a first-page load and appended to on load-more,
     * then handed to the view in place of the page's own list.
     */
    private List<ShowroomFavoriteBean.GoodsListBean> mGoodsListBeans;
    /**
     * Offset for the next request. It is reset to 0 on a fresh load and increased only after a
     * successful non-empty page, so a failed load-more retries the same offset.
     */
    private int mOffset = 0;

    public ShowroomFavoritePresenter(ShowroomFavoriteContract.View view) {
        mView = view;
        mIdList = new ArrayList<>();
        mGoodsListBeans = new ArrayList<>();
        mService = Api.getInstance().service(ShowroomService.class);
    }

    public ArrayList<String> getIdList() {
        return mIdList;
    }

    public void initLoad(final String showroomId) {
        mOffset = 0;
        mService.getShowroomFavorite(showroomId, 0, LIMIT)
                .compose(ApiTransformer.<ShowroomFavoriteBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomFavoriteBean>() {
                    @Override
                    public void onSuccess(final ShowroomFavoriteBean showroomFavoriteBean) {
                        // 处理正常获取收藏列表
                        mService.getShowroomRecommend(showroomId)
                                .compose(ApiTransformer.<ShowroomRecommBean>defaultSchedulers())
                                .subscribe(new ApiSubscriber<ShowroomRecommBean>() {
                                    @Override
                                    public void onSuccess(ShowroomRecommBean showroomRecommBean) {
                                        // Favorites are processed only here, after the
                                        // recommendation call returns, so the view gets the
                                        // favorites before the recommendations.
                                        handleGetShowroomFavoriteSuccess(showroomFavoriteBean, false);

                                        mView.onSuccess(
                                                ApiType.GetShowroomRecomm,
                                                showroomRecommBean);
                                    }

                                    @Override
                                    public void onFailed(int code, int errorCode, String message) {
                                        // A 404 means no recommendations, but the favorites
                                        // already fetched are still shown; any other failure shows
                                        // the Error page and this favorites page is dropped.
                                        if (404 == code) {
                                            handleGetShowroomFavoriteSuccess(showroomFavoriteBean, false);
                                            mView.onFailed(
                                                    ApiType.GetShowroomRecomm,
                                                    code,
                                                    errorCode,
                                                    message);
                                        } else {
                                            mView.setLoadingStatus(StatusLayout.Status.Error, null);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        if (404 == code) {
                            mView.setLoadingStatus(StatusLayout.Status.ShowroomNoFavorite, null);
                            mView.onFailed(ApiType.GetShowroomFavorite, code, errorCode, message);
                        } else {
                            mView.setLoadingStatus(StatusLayout.Status.Error, null);
                        }
                    }
                });
    }

    private void handleGetShowroomFavoriteSuccess(
            ShowroomFavoriteBean data,
            boolean isLoadMore) {
        // An empty page means the end on load-more, or the empty-favorites page on a first load;
        // no presenter state changes then.
        if (data == null || CheckNull.isNull(data.getGoods_list())) {
            if (isLoadMore) {
                mView.noMoreData();
            } else {
                mView.setLoadingStatus(StatusLayout.Status.ShowroomNoFavorite, false);
            }

            return;
        }

        mIdList.clear();
        mIdList.addAll(data.getId_list());

        for (ShowroomFavoriteBean.GoodsListBean bean : data.getGoods_list()) {
            // Only goods in stock get stock figures. The selected color and all listed colors are
            // gathered so parseStock can set a max quantity on each of those color objects.
            if (bean.isIs_stock()) {
                List<ColorsBean> newList = new ArrayList<>();

                if (bean.getSelected_color() != null) {
                    newList.add(bean.getSelected_color());
                }
                if (CheckNull.notNull(bean.getColors())) {
                    newList.addAll(bean.getColors());
                }
                if (CheckNull.notNull(newList)) {
                    parseStock(bean.getStock_number_map(), newList);
                } else {
                    ColorsBean emptyBean = new ColorsBean();
                    emptyBean.setColor("");
                    newList.add(emptyBean);
                    parseStock(bean.getStock_number_map(), newList);
                    bean.setMax_quantity(emptyBean.getMax_quantity());
                }
            }
        }

        if (isLoadMore) {
            mGoodsListBeans.addAll(data.getGoods_list());
        } else {
            mGoodsListBeans.clear();
            mGoodsListBeans.addAll(data.getGoods_list());
        }

        // Example: a first page of 20 goods sets the offset to 20; a load-more returning 15 makes
        // it 35, with 35 goods held.
        mOffset += data.getGoods_list().size();
        // The view receives the presenter's accumulated list, not just this page.
        data.setGoods_list(mGoodsListBeans);
        mView.onSuccess(ApiType.GetShowroomFavorite, data);
    }

    /**
     * On load-more, 404 marks the end and other errors only toast, leaving the shown goods. On a
     * first load, 404 shows the empty-favorites page. Otherwise the Error page is shown when
     * CheckNull.isNull holds for the held goods; if not, the current goods stay and a toast is
     * shown.
     */
    private void handleGetShowroomFavoriteFailed(int code, int errorCode, String message, boolean isLoadMore) {
        if (isLoadMore) {
            if (404 == code) {
                mView.noMoreData();
            } else {
                mView.toast(code, message);
            }
        } else {
            if (404 == code) {
                mView.setLoadingStatus(StatusLayout.Status.ShowroomNoFavorite, null);
                mView.onFailed(ApiType.GetShowroomFavorite, code, errorCode, message);
            } else if (CheckNull.isNull(mGoodsListBeans)) {
                mView.setLoadingStatus(StatusLayout.Status.Error, null);
                mView.onFailed(ApiType.GetShowroomFavorite, code, errorCode, message);
            } else {
                mView.setLoadingStatus(null, false);
                mView.toast(code, message);
            }
        }
    }

    @Override
    public void getShowroomFavorite(final String showroomId, final boolean isLoadMore) {
        // Load-more continues from the current offset; anything else starts again at 0.
        mOffset = isLoadMore ? mOffset : 0;
        mService.getShowroomFavorite(showroomId, mOffset, LIMIT)
                .compose(ApiTransformer.<ShowroomFavoriteBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomFavoriteBean>() {
                    @Override
                    public void onSuccess(ShowroomFavoriteBean data) {
                        handleGetShowroomFavoriteSuccess(data, isLoadMore);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        handleGetShowroomFavoriteFailed(code, errorCode, message, isLoadMore);
                    }
                });
    }

    /**
     * A 400 with a body is read as JSON for global_code and msg and handed to the view; other
     * failures just toast. The loading indicator is cleared first either way.
     */
    private void handleGlobalCode(int code, String message) {
        mView.setLoadingStatus(null, false);
        if (400 == code && !TextUtils.isEmpty(message)) {
            int global_code = CommonUtil.getIntValueFromJson("global_code", message);
            String msg = CommonUtil.getStringValueFromJson("msg", message);
            mView.handleGlobalCode(code, global_code, msg);
        } else {
            mView.toast(code, message);
        }
    }

    @Override
    public void updateShowroomFavoriteGoods(
            String showroomId,
            String goodsId,
            final String colorId) {
        mService.updateShowroomFavoriteGoods(showroomId, goodsId, colorId)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // The view gets back the chosen color id rather than the response body.
                        mView.onSuccess(ApiType.UpdateShowroomFavoriteGoods, colorId);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        handleGlobalCode(code, message);
                    }
                });
    }

    /**
     * Sums stock per color and writes it as a string max quantity onto each color in colorsList;
     * keys have the form color*suffix. Example: {navy_blue*S: 3, navy_blue*M: 2} gives navy_blue
     * 5, so a color named 'Navy Blue' (spaces to underscores, lowercased) gets '5', a null name is
     * looked up as empty, and a color with no entry gets '0'.
     */
    public static void parseStock(Map<String, String> map, List<ColorsBean> colorsList) {
        Map<String, Integer> stockMap = new HashMap<>();
        if (CheckNull.notNull(map)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String keyStr = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(keyStr)) {
                    try {
                        // A key without '*' makes substring throw, and a non-numeric or null value
                        // makes parseInt throw; either entry is skipped by the catch below.
                        String color = keyStr.substring(0, keyStr.indexOf("*"));
                        Integer stock = Integer.parseInt(value);
                        if (stockMap.get(color) == null) {
                            stockMap.put(color, stock);
                        } else {
                            stockMap.put(color, stockMap.get(color).intValue() + stock.intValue());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        for (ColorsBean s : colorsList) {
            Integer value = stockMap.get(s.getColor() == null ? "" : s.getColor().replaceAll(" ", "_").toLowerCase());
            if (value != null) {
                s.setMax_quantity(String.valueOf(value));
            } else {
                s.setMax_quantity("0");
            }
        }
    }
}
