/*
 * Builds the home page blocks from HomeBean entries and handles what users do with them.
 * getHomeView picks a view class by the bean's type, attaches the matching listeners, then binds
 * the data. Taps on an item or on a whole block go through Router.parseUri and, when the bean
 * carries AppsFlyer info, are logged through DataAnalyticsUtil; item display is only logged, from
 * its view info. The factory keeps the Activity used for views and routing, and one order-tracking
 * presenter shared by every view it builds.
 */
package com.solreren.az.widget.homeview;

import android.app.Activity;
import android.text.TextUtils;

import com.solreren.az.base.Router;
import com.solreren.az.bean.AppsFlyerInfoBean;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.presenter.OrderTrackingPresenter;
import com.solreren.az.utils.DataAnalyticsUtil;

public class HomeViewFactory {
    private Activity mContext;
    private OrderTrackingPresenter mOrderTrackPresenter;

    public HomeViewFactory(Activity context) {
        mContext = context;
        mOrderTrackPresenter = new OrderTrackingPresenter();
    }

    public HomeView getHomeView(HomeBean homeBean) {
        HomeView view = null;
        // A null bean or an empty type yields null, as does any type not listed below.
        if (homeBean == null || TextUtils.isEmpty(homeBean.getType()))
            return null;
        final String type = homeBean.getType();
        switch (type) {
            case "img_swiper_banners"://首页顶部banner
                view = new HomeImgSwiperBannerView(mContext);
                view.setOnHomeViewItemClickListener(this::handleHomeViewItemClick);
                view.setOnItemShowListener(this::handleHomeViewItemShow);
                break;
            case "reinventing_bridalwear_shopping"://重塑新娘婚纱装
                view = new HomeReinventingBridalwearShoppingView(mContext);
                view.setOnHomeViewItemClickListener(this::handleHomeViewItemClick);
                view.setOnItemShowListener(this::handleHomeViewItemShow);
                break;
            case "style_gallery"://风格杂志
                view = new HomeStyleGalleryView(mContext);
                view.setOnHomeViewLayoutClickListener(this::handleHomeViewLayoutClick);
                view.setOnHomeViewItemClickListener(this::handleHomeViewItemClick);
                break;
            case "featured_collections"://精心推荐
                view = new HomeFeaturedCollectionView(mContext);
                view.setOnHomeViewItemClickListener(this::handleHomeViewItemClick);
                break;
            case "recently_viewed"://再次浏览
            case "most_popular"://您需要
                view = new HomeGoodsPromotionView(mContext);
                view.setOnHomeViewLayoutClickListener(this::handleHomeViewLayoutClick);
                view.setOnHomeViewItemClickListener(item -> {
                    // type is final so this lambda can test it: "recently_viewed" and
                    // "most_popular" share a view class, and only the latter records a goods track
                    // before the usual item handling.
                    if (TextUtils.equals(type,"most_popular"))
                        mOrderTrackPresenter.trackGoods("home_MostPopular_special",item.getGoods_id());
                    handleHomeViewItemClick(item);
                });
                break;
            case "wrapper"://主推日推
                view = new HomeWrapperView(mContext);
                view.setOnHomeViewItemClickListener(this::handleHomeViewItemClick);
                break;
            // The gap view gets no listeners.
            case "gap":
                view = new HomeGapView(mContext);
                break;
            default:
                break;
        }

        // Data is bound last, after the listeners are in place.
        if (view != null)
            view.setData(homeBean);
        return view;
    }

    /**
     * The flash-sale view is returned without data or listeners; the caller supplies both.
     */
    public HomeFlashSaleView getHomeFlashView() {
        return new HomeFlashSaleView(mContext);
    }

    private void handleHomeViewLayoutClick(HomeBean.DataBean dataBean) {
        // A missing uri skips both routing and analytics, even when AppsFlyer info is present.
        if (dataBean == null || dataBean.getUri() == null)
            return;
        UriBean bean = dataBean.getUri();
        Router.parseUri(mContext, bean);

        // 数据分析
        AppsFlyerInfoBean appsFlyerInfoBean = dataBean.getAppsflyer_info();

        if (appsFlyerInfoBean != null) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                    appsFlyerInfoBean.getEvent_name(),
                    appsFlyerInfoBean.getEvent_value()));
        }
    }

    private void handleHomeViewItemClick(ContentsBean bean) {
        if (bean == null || bean.getUri() == null)
            return;
        UriBean uriBean = bean.getUri();
        Router.parseUri(mContext, uriBean);

        // 数据分析
        AppsFlyerInfoBean appsFlyerInfoBean = bean.getAppsflyer_info();

        if (appsFlyerInfoBean != null) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                    appsFlyerInfoBean.getEvent_name(),
                    appsFlyerInfoBean.getEvent_value()));
        }
    }

    private void handleHomeViewItemShow(ContentsBean bean){
        // Unlike the click handlers, display triggers no routing.
        if (bean == null || bean.getAppsflyer_view_info() == null)
            return;

        // 数据分析
        AppsFlyerInfoBean appsFlyerViewInfoBean = bean.getAppsflyer_view_info();

        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                appsFlyerViewInfoBean.getEvent_name(),
                appsFlyerViewInfoBean.getEvent_value()));
    }
}
