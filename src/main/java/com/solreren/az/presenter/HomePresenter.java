/*
 * Builds the home screen's data for its view. Each request goes through a service from Api, and
 * each result or failure reaches mView tagged with an ApiType, so the view can tell which call
 * answered. loadHomeData chains three requests: the home data, then the home module request whose
 * body is the recently viewed list read from Realm, then the flash sale list. Each later request
 * starts only after the one before it succeeds. saveHomeData caches Home data in Realm under the
 * current country's id, and loadHomeDataFromDb reads it back. reqHomeModuleData and getFlashSale
 * repeat the module and flash sale requests on their own.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.FlashSaleBean;
import com.solreren.az.bean.Home;
import com.solreren.az.bean.HomeModuleBean;
import com.solreren.az.bean.RecentlyViewHistoryBean;
import com.solreren.az.bean.TopBarBean;
import com.solreren.az.model.service.FlashSaleService;
import com.solreren.az.model.service.HomePageService;
import com.solreren.az.presenter.contract.HomeContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DbUtil;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View mView;
    /**
     * Page size for the flash sale list. With the fixed offset of 0, both flash sale requests ask
     * for the first six items.
     */
    private final int PAGE_LIMIT_FLASH_SALE = 6;
    /**
     * Final and never changed, so every flash sale request starts at the first item and no later
     * pages are fetched here.
     */
    private final int offsetFlashSale = 0;//默认为0

    private HomePageService homePageService;
    private FlashSaleService flashSaleService;

    /**
     * Both services are obtained once here and reused by every request this presenter makes.
     */
    public HomePresenter(HomeContract.View view) {
        mView = view;
        homePageService = Api.getInstance().service(HomePageService.class);
        flashSaleService = Api.getInstance().service(FlashSaleService.class);
    }

    @Override
    public void getFlipperView() {
        homePageService.getFlipperView().compose(ApiTransformer.<TopBarBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<TopBarBean>() {
                    @Override
                    public void onSuccess(TopBarBean topBarBean) {
                        mView.onSuccess(ApiType.GetFlipperView, topBarBean);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.GetFlipperView, code, subCode, msg);
                    }
                });
    }

    @Override
    public Home loadHomeDataFromDb() {
        // Looks up the cached row whose id is the current country's id, the same id saveHomeData
        // writes, so each country keeps its own copy.
        Realm realm = Realm.getDefaultInstance();
        Home home = realm.where(Home.class).equalTo("id", CountryCache.getCurrentCountry().getId()).findFirst();
        if (home != null) {
            // copyFromRealm gives a detached object that is still usable after the realm closes on
            // the next line. jsonToObj runs on that copy and pairs with the objToJson call made
            // before saving.
            Home home1 = realm.copyFromRealm(home);
            realm.close();
            home1.jsonToObj();
            return home1;
        }
        // The realm is closed on the miss path too. A null result means nothing is cached for the
        // current country.
        realm.close();
        return null;
    }

    @Override
    public void saveHomeData(Home home) {
        if (home != null) {
            // The id is overwritten with the current country's id before objToJson and saving, so
            // loadHomeDataFromDb finds this row only for the same country.
            home.setId(CountryCache.getCurrentCountry().getId());
            home.objToJson();
            DbUtil.save(home);
        }
    }

    @Override
    public void loadHomeData() {
        homePageService.loadHomeData().compose(ApiTransformer.<Home>defaultSchedulers())
                .subscribe(new ApiSubscriber<Home>() {
                    @Override
                    public void onSuccess(Home home) {
                        // The view gets the home data before the module request starts, so it can
                        // render even if the later requests fail.
                        mView.onSuccess(ApiType.LoadHomeData, home);
                        // The body is built only after the home data arrives, so it reflects the
                        // Realm history at that moment.
                        RequestBody body = getRecentlyRequestBody();
                        homePageService.reqHomeModule(body).compose(ApiTransformer.<HomeModuleBean>defaultSchedulers())
                                .subscribe(new ApiSubscriber<HomeModuleBean>() {
                                    @Override
                                    public void onSuccess(HomeModuleBean homeModuleBean) {
                                        mView.onSuccess(ApiType.GetRecentlyView, homeModuleBean);
                                        // Flash sale is requested only after the module request
                                        // succeeds. If the module request fails, the view gets a
                                        // GetRecentlyView failure and no HomeFlashSale callback
                                        // from this chain.
                                        flashSaleService.getFlashList("home", null, offsetFlashSale, PAGE_LIMIT_FLASH_SALE)
                                                .compose(ApiTransformer.<FlashSaleBean>defaultSchedulers())
                                                .subscribe(new ApiSubscriber<FlashSaleBean>() {
                                                    @Override
                                                    public void onSuccess(FlashSaleBean flashSaleBean) {
                                                        mView.onSuccess(ApiType.HomeFlashSale, flashSaleBean);
                                                    }

                                                    @Override
                                                    public void onFailed(int code, int subCode, String msg) {
                                                        mView.onFailed(ApiType.HomeFlashSale, code, subCode, msg);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onFailed(int code, int subCode, String msg) {
                                        mView.onFailed(ApiType.GetRecentlyView, code, subCode, msg);
                                    }
                                });
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        // A failure here ends the chain, so neither the module nor the flash sale
                        // request is sent.
                        mView.onFailed(ApiType.LoadHomeData, code, subCode, msg);
                    }
                });
    }

    //获取最近浏览的商品数据
    private RequestBody getRecentlyRequestBody() {
        // Sends at most the 36 most recent entries for the current country.
        List<RecentlyViewHistoryBean> recentlyViewHistoryBeanList = getRecentlyViewList(36);
        // When CheckNull does not report the list as present, the body stays the empty string
        // rather than a JSON array.
        String recentlyViewHistoryBeanListJson = "";
        if (CheckNull.notNull(recentlyViewHistoryBeanList)) {
            recentlyViewHistoryBeanListJson = new Gson().toJson(recentlyViewHistoryBeanList);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                recentlyViewHistoryBeanListJson != null ? recentlyViewHistoryBeanListJson : "");
    }

    /**
     * Reads up to count entries for the current country code, newest first by time. copyFromRealm
     * detaches them so the list stays usable after the realm closes.
     */
    public List<RecentlyViewHistoryBean> getRecentlyViewList(int count) {
        Realm realm = Realm.getDefaultInstance();
        List<RecentlyViewHistoryBean> list = realm.copyFromRealm(realm.where(RecentlyViewHistoryBean.class)
                .equalTo("country", CountryCache.getCountryCode()).sort("time", Sort.DESCENDING).limit(count).findAll());
        realm.close();
        // Only the detached copies are changed here, so the stored rows keep their original
        // fields.
        if (CheckNull.notNull(list)) {
            for (RecentlyViewHistoryBean recentlyViewHistoryBean : list) {
                if (null != recentlyViewHistoryBean) {
                    // view_time is time divided by 1000 with integer division, kept as a string;
                    // for example, time 5999 gives "5".
                    recentlyViewHistoryBean.setView_time(recentlyViewHistoryBean.getTime() / 1000L + "");
                }
            }
        }
        return list;
    }

    @Override
    public void reqHomeModuleData() {
        // Builds the same body as the chained request but on its own; success here does not
        // trigger a flash sale request.
        RequestBody recentlyRequestBody = getRecentlyRequestBody();
        homePageService.reqHomeModule(recentlyRequestBody).compose(ApiTransformer.<HomeModuleBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<HomeModuleBean>() {
                    @Override
                    public void onSuccess(HomeModuleBean model) {
                        mView.onSuccess(ApiType.GetRecentlyView, model);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.GetRecentlyView, code, subCode, msg);
                    }
                });
    }

    /**
     * 请求 Flash Sale 数据
     */
    @Override
    public void getFlashSale() {
        // Same request as the one chained in loadHomeData, sent independently of the home and
        // module requests.
        flashSaleService.getFlashList("home", null, offsetFlashSale, PAGE_LIMIT_FLASH_SALE)
                .compose(ApiTransformer.<FlashSaleBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<FlashSaleBean>() {
                    @Override
                    public void onSuccess(FlashSaleBean flashSaleBean) {
                        mView.onSuccess(ApiType.HomeFlashSale, flashSaleBean);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.HomeFlashSale, code, subCode, msg);
                    }
                });
    }
}
