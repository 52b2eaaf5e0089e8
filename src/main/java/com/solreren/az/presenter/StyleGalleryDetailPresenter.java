/*
 * Opens a style gallery detail screen and loads one style's details. initLoad checks that the
 * requested style id is in the id list it receives. If so, the view builds its pages from that
 * list; otherwise the view gets a failure made on the spot, with a localized already-deleted
 * message wrapped in a Response. getStyleGalleryDetail fetches the details and passes success or
 * failure to the view under GetStyleGalleryDetail.
 */
package com.solreren.az.presenter;

import com.solreren.az.R;
import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.StyleGalleryDetailBean;
import com.solreren.az.model.service.StyleGalleryService;
import com.solreren.az.presenter.contract.StyleGalleryDetailContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.google.gson.Gson;

import java.util.List;

public class StyleGalleryDetailPresenter implements StyleGalleryDetailContract.Presenter {
    private StyleGalleryDetailContract.View mView;

    public StyleGalleryDetailPresenter(StyleGalleryDetailContract.View view) {
        this.mView = view;
    }

    private StyleGalleryService getService() {
        return Api.getInstance().service(StyleGalleryService.class);
    }

    @Override
    public void initLoad(String styleId, List<String> idList) {
        // A null or empty list and a list without the requested id both take the failure path.
        if (CheckNull.notNull(idList) && idList.contains(styleId)) {
            mView.createViews(idList, styleId);
        } else {
            Response response = new Response();
            response.setMsg(CommonUtil.getString(R.string.showroom_detail_item_error_already_deleted));
            // The failure message is the JSON form of a Response holding the localized text, not
            // the plain text itself.
            String body = new Gson().toJson(response);
            mView.onFailed(ApiType.GetShowroomFavoriteGoodsInfo, 400, 62202, body);
        }
    }

    @Override
    public void getStyleGalleryDetail(String styleId) {
        getService().getStyleGalleryDetail(styleId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<StyleGalleryDetailBean>() {
                    @Override
                    public void onSuccess(StyleGalleryDetailBean styleGalleryDetailBean) {
                        mView.onSuccess(ApiType.GetStyleGalleryDetail, styleGalleryDetailBean);
                    }

                    @Override
                    public void onFailed(int httpStatusCode, int code, String msg) {
                        mView.onFailed(ApiType.GetStyleGalleryDetail, httpStatusCode, code, msg);
                    }
                });
    }
}
