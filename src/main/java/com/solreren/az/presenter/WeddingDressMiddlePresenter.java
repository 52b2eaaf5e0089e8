/*
 * Fetches the content sections of a wedding-dress page, one service request per method, and
 * reports each result to a single view. Every method follows the same path: it gets the service
 * from the shared Api instance, applies the default schedulers and subscribes with an
 * ApiSubscriber. It then forwards either the typed bean or the failure code, operation and
 * message. Each request tags its callbacks with its own ApiType constant, which is how the view
 * tells apart results that arrive through one onSuccess and one onFailed entry point. The
 * presenter keeps no state but the view, so the requests are independent of each other.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.FindSilhouetteResult;
import com.solreren.az.bean.SilhouetteGuideBean;
import com.solreren.az.bean.SilhouetteGuideDetailBean;
import com.solreren.az.bean.SpringCollectionBean;
import com.solreren.az.bean.WeddingDressMiddleBean;
import com.solreren.az.bean.WeddingFabricFactsBean;
import com.solreren.az.bean.WeddingGownsBean;
import com.solreren.az.bean.WeddingSeasonBean;
import com.solreren.az.bean.WeddingThemeIdeasBean;
import com.solreren.az.bean.WeddingVeilGuideBean;
import com.solreren.az.bean.WhatToWearBean;
import com.solreren.az.model.service.WeddingDressMiddleService;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;

import java.util.Map;

public class WeddingDressMiddlePresenter implements WeddingDressMiddleContract.Presenter {

    /**
     * Receives every result and failure. It is set once in the constructor and never replaced, so
     * it must be non-null before any request completes.
     */
    private WeddingDressMiddleContract.View mView;

    /**
     * The view is the only dependency, and no request starts here.
     */
    public WeddingDressMiddlePresenter(WeddingDressMiddleContract.View view) {
        mView = view;
    }

    /**
     * Looked up on each request rather than held in a field, so every call goes through the shared
     * Api singleton.
     */
    private WeddingDressMiddleService getService() {
        return Api.getInstance().service(WeddingDressMiddleService.class);
    }

    /**
     * Takes no arguments, so the page data depends only on the service. Results arrive on the
     * view's onSuccess and failures on onFailed, both tagged GetWeddingDressMiddle.
     */
    @Override
    public void getWeddingDressMiddle() {
        getService().getWeddingDressMiddle()
                .compose(ApiTransformer.<WeddingDressMiddleBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WeddingDressMiddleBean>() {
                    @Override
                    public void onSuccess(WeddingDressMiddleBean weddingDressMiddleBean) {
                        mView.onSuccess(ApiType.GetWeddingDressMiddle, weddingDressMiddleBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetWeddingDressMiddle, code, operation, msg);
                    }
                });
    }

    /**
     * Same flow as the main page request. The view must check for GetSilhouetteGuide to know that
     * the payload is a SilhouetteGuideBean.
     */
    @Override
    public void getSilhouetteGuide() {
        getService().getSilhouetteGuide()
                .compose(ApiTransformer.<SilhouetteGuideBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<SilhouetteGuideBean>() {
                    @Override
                    public void onSuccess(SilhouetteGuideBean silhouetteGuideBean) {
                        mView.onSuccess(ApiType.GetSilhouetteGuide, silhouetteGuideBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetSilhouetteGuide, code, operation, msg);
                    }
                });
    }

    /**
     * The map goes to the service unchanged, so its keys must already be the ones that service
     * call expects. No validation or defaults are added here.
     */
    @Override
    public void findSilhouette(Map<String, String> para) {
        getService().findSilhouette(para)
                .compose(ApiTransformer.<FindSilhouetteResult>defaultSchedulers())
                .subscribe(new ApiSubscriber<FindSilhouetteResult>() {
                    @Override
                    public void onSuccess(FindSilhouetteResult result) {
                        mView.onSuccess(ApiType.FindSilhouette, result);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.FindSilhouette, code, operation, msg);
                    }
                });
    }

    /**
     * The given id goes to the service's getSilhouetteGuideChild call, while the callbacks are
     * tagged GetSilhouetteGuideDetail. The view therefore sees this as the detail result.
     */
    @Override
    public void getSilhouetteGuideDetail(String id) {
        getService().getSilhouetteGuideChild(id)
                .compose(ApiTransformer.<SilhouetteGuideDetailBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<SilhouetteGuideDetailBean>() {
                    @Override
                    public void onSuccess(SilhouetteGuideDetailBean silhouetteGuideDetailBean) {
                        mView.onSuccess(ApiType.GetSilhouetteGuideDetail, silhouetteGuideDetailBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetSilhouetteGuideDetail, code, operation, msg);
                    }
                });
    }

    /**
     * Takes no inputs. Results and failures both carry the GetSpringCollection tag, so the view
     * can route them.
     */
    @Override
    public void getSpringCollection() {
        getService().getSpringCollection()
                .compose(ApiTransformer.<SpringCollectionBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<SpringCollectionBean>() {
                    @Override
                    public void onSuccess(SpringCollectionBean springCollectionBean) {
                        mView.onSuccess(ApiType.GetSpringCollection, springCollectionBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetSpringCollection, code, operation, msg);
                    }
                });
    }

    /**
     * Same single-request pattern. A failure passes the subscriber's code and operation through
     * unchanged, tagged GetWhatToWear.
     */
    @Override
    public void getWhatToWear() {
        getService().getWhatToWear()
                .compose(ApiTransformer.<WhatToWearBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WhatToWearBean>() {
                    @Override
                    public void onSuccess(WhatToWearBean whatToWearBean) {
                        mView.onSuccess(ApiType.GetWhatToWear, whatToWearBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetWhatToWear, code, operation, msg);
                    }
                });
    }

    /**
     * Same single-request pattern. The success payload is a WeddingThemeIdeasBean, tagged
     * GetWeddingThemeIdeas.
     */
    @Override
    public void getWeddingThemeIdeas() {
        getService().getWeddingThemeIdeas()
                .compose(ApiTransformer.<WeddingThemeIdeasBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WeddingThemeIdeasBean>() {
                    @Override
                    public void onSuccess(WeddingThemeIdeasBean weddingThemeIdeasBean) {
                        mView.onSuccess(ApiType.GetWeddingThemeIdeas,weddingThemeIdeasBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetWeddingThemeIdeas, code, operation, msg);
                    }
                });
    }

    /**
     * Same single-request pattern. The payload is a WeddingVeilGuideBean, and both callbacks are
     * tagged GetWeddingVeilGuide.
     */
    @Override
    public void getWeddingVeilGuide() {
        getService().getWeddingVeilGuide()
                .compose(ApiTransformer.<WeddingVeilGuideBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WeddingVeilGuideBean>() {
                    @Override
                    public void onSuccess(WeddingVeilGuideBean weddingVeilGuideBean) {
                        mView.onSuccess(ApiType.GetWeddingVeilGuide, weddingVeilGuideBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetWeddingVeilGuide, code, operation, msg);
                    }
                });
    }

    /**
     * Same single-request pattern. The payload is a WeddingGownsBean, and both callbacks are
     * tagged GetWeddingGowns.
     */
    @Override
    public void getWeddingGowns() {
        getService().getWeddingGowns()
                .compose(ApiTransformer.<WeddingGownsBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WeddingGownsBean>() {
                    @Override
                    public void onSuccess(WeddingGownsBean weddingGownsBean) {
                        mView.onSuccess(ApiType.GetWeddingGowns, weddingGownsBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetWeddingGowns, code, operation, msg);
                    }
                });
    }

    /**
     * The one string argument is handed straight to the service, so whatever season selector the
     * caller builds is sent as is. Both callbacks are tagged GetWeddingSeason.
     */
    @Override
    public void getWeddingSeason(String para) {
        getService().getWeddingSeason(para)
                .compose(ApiTransformer.<WeddingSeasonBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WeddingSeasonBean>() {
                    @Override
                    public void onSuccess(WeddingSeasonBean weddingSeasonBean) {
                        mView.onSuccess(ApiType.GetWeddingSeason, weddingSeasonBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetWeddingSeason, code, operation, msg);
                    }
                });
    }

    /**
     * Same single-request pattern. The payload is a WeddingFabricFactsBean, and both callbacks are
     * tagged GetWeddingFabricFacts.
     */
    @Override
    public void getWeddingFabricFacts() {
        getService().getWeddingFabricFacts()
                .compose(ApiTransformer.<WeddingFabricFactsBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WeddingFabricFactsBean>() {
                    @Override
                    public void onSuccess(WeddingFabricFactsBean weddingFabricFactsBean) {
                        mView.onSuccess(ApiType.GetWeddingFabricFacts, weddingFabricFactsBean);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.GetWeddingFabricFacts, code, operation, msg);
                    }
                });
    }

}
