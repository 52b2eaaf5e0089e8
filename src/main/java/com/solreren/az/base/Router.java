/*
 * Turns navigation requests into screen launches: parseUri picks a screen from a UriBean's numeric
 * page type and its string parameters, while parseUrl picks one from a URL's scheme and host. http
 * and https links go to routerByUrl, which maps known website paths to product-list parameters (a
 * category plus optional sort and filter entries) and otherwise opens the link in a web screen.
 * parseParametersByWith turns the last two path segments into one filter entry. State is shared
 * with other screens only through KVUtils keys and EventBus events, and parseUri ends by applying
 * the requested open animation.
 */
package com.solreren.az.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.UriBean;
import com.solreren.az.presenter.ProductListPresenter;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.ui.DressFinderActivity;
import com.solreren.az.ui.LookingForActivity;
import com.solreren.az.ui.LookingForListActivity;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.NotificationActivity;
import com.solreren.az.ui.ShippingCostActivity;
import com.solreren.az.ui.SilhouetteDetailActivity;
import com.solreren.az.ui.SilhouetteGuideActivity;
import com.solreren.az.ui.SpringCollectionActivity;
import com.solreren.az.ui.WeddingDressMiddleActivity;
import com.solreren.az.ui.WeddingFabricFactsActivity;
import com.solreren.az.ui.WeddingGownsActivity;
import com.solreren.az.ui.WeddingSeasonActivity;
import com.solreren.az.ui.WeddingThemeIdeasActivity;
import com.solreren.az.ui.WeddingVeilGuideActivity;
import com.solreren.az.ui.WhatToWearActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.JsonUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.widget.dialog.FreeSwatchDialog;
import com.solreren.az.widget.dialog.LuckyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless static helpers; every method takes the launching Activity and starts screens or
 * dialogs from it.
 */
public class Router {
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_LOCAL = "local";
    private static final String SCHEME_TAB = "tab";
    private static final String HOST_CART = "cart";
    private static final String HOST_MESSAGE = "message";
    private static final String HOST_DEBUG = "debug";
    private static final String HOST_SHIPPING_COST = "shippingCost";

    /**
     * Query key copied unchanged into the product-list parameters when present.
     */
    private static final String SORT_BY = "sort_by";
    /**
     * Filter keys are built as this prefix plus a path segment, so a "colors-family" segment
     * becomes the key "filter-colors-family".
     */
    private static final String FILTER_PREFIX = "filter-";
    /**
     * Marks a value that selects a whole family rather than one member, so "blue" under a
     * colors-family segment becomes "all-blue".
     */
    private static final String ALL_PREFIX = "all-";

    /**
     * Does nothing and returns when either argument is null. Page types that need no parameters
     * are checked first; every later type needs page_param, and the method returns early when
     * CheckNull.isNull reports the map as missing.
     */
    public static void parseUri(Activity activity, UriBean uriBean) {
        if (activity == null || uriBean == null) {
            return;
        }

        L.v("uri=====> " + uriBean.toString());

        int pageType = uriBean.getPage_type();
        int openStyle = uriBean.getOpen_style();
        Map<String, String> pageParam = uriBean.getPage_param();
        if (pageType == 0) {// 购物车 0
            ActivityUtil.toCartActivity(activity);
        } else if (pageType == 4) {// Looking for 4
            activity.startActivity(new Intent(activity, LookingForActivity.class));
        } else if (pageType == 6) {// Showroom 6
            // The id is written before the refresh event is posted, so a subscriber that reads
            // "showroom_id" while handling the event gets this id. The tab opens whether or not
            // parameters came.
            if (CheckNull.notNull(pageParam)) {
                // 把返回过来的参数放在showroomList页面
                KVUtils.putString("showroom_id", pageParam.get("showroom_id"));
                EventBus.getDefault().post(new MessageEvent(EventType.showroomListRefresh, null, null));
            }
            ActivityUtil.toMainActivity(activity, "showroom");
        } else if (pageType == 23) {// Samples 23
            ActivityUtil.toMainActivity(activity, "sample");
        } else if (pageType == 7) {// Dress Finder 7
            activity.startActivity(new Intent(activity, DressFinderActivity.class));
        } else if (pageType == 8) {// Silhouette Guide 8
            activity.startActivity(new Intent(activity, SilhouetteGuideActivity.class));
        } else if (pageType == 10) {// 10 Spring Collection
            activity.startActivity(new Intent(activity, SpringCollectionActivity.class));
        } else if (pageType == 11) {// 11 What to wear
            activity.startActivity(new Intent(activity, WhatToWearActivity.class));
        } else if (pageType == 12) {// 12 Wedding Theme Ideas
            activity.startActivity(new Intent(activity, WeddingThemeIdeasActivity.class));
        } else if (pageType == 13) {// 13 Wedding Veil Guide
            activity.startActivity(new Intent(activity, WeddingVeilGuideActivity.class));
        } else if (pageType == 14) {// 14 Wedding Dress
            activity.startActivity(new Intent(activity, WeddingDressMiddleActivity.class));
        } else if (pageType == 15) {// 15 Style Gallery
            RouterUtil.router(activity, "react/styleGallery");
        } else if (pageType == 16) {// 16 Wedding Gowns
            activity.startActivity(new Intent(activity, WeddingGownsActivity.class));
        } else if (pageType == 18) {// 18 Wedding Fabric facts
            activity.startActivity(new Intent(activity, WeddingFabricFactsActivity.class));
        } else if (pageType == 22) {// 22 Flash Sale
            RouterUtil.router(activity, "react/flash/sale");
        } else if (pageType == 20) {// 20 Lucky Wheel
            (new LuckyDialog(activity)).show();
        } else if (pageType == 21) {// 21 Free Swatch
            // TextUtils.equals accepts null, so a missing map or a missing "from" entry takes the
            // else branch and shows the dialog without asking the presenter.
            if (TextUtils.equals("list", CheckNull.notNull(pageParam) ? pageParam.get("from") : null)) {
                // From the list, the dialog opens only when the presenter allows it, and the
                // presenter then runs its own after-show handling.
                if (ProductListPresenter.isShowFreeSwatchDialog()) {
                    (new FreeSwatchDialog(activity)).show();
                    ProductListPresenter.handleAfterFreeSwatchShow();
                }
            } else {
                // 非列表来源时直接弹出
                (new FreeSwatchDialog(activity)).show();
                // After a direct show, this flag is cleared so the product list treats the swatch
                // offer as already shown.
                KVUtils.putBoolean("productListShowFreeSwatch", false);
            }
        } else if (CheckNull.isNull(pageParam)) {
            // This early return also skips the pushAnim call at the end, so no open animation
            // runs.
            return;
        } else if (pageType == 1) { // 结算页面 1
            String from = pageParam.get("from");
            String coupon = pageParam.get("coupon");
            String orderId = pageParam.get("order_id");
            String checkStepStr = pageParam.get("checkout_step");
            String guestEmail = pageParam.get("guest_email");
            // The step stays 0 when checkout_step is absent or not a number: "2" gives 2, while
            // "abc" throws, prints the stack trace and keeps 0.
            int checkStep = 0;
            try {
                if (!TextUtils.isEmpty(checkStepStr)) {
                    checkStep = Integer.parseInt(checkStepStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ActivityUtil.toCheckoutActivity(activity, 0, coupon, orderId, checkStep, guestEmail);
        } else if (pageType == 2) {// 产品列表 2
            // 这个地方转化一下
            HashMap<String, String> params = new HashMap<>(pageParam);
            // The copy gives ActivityUtil the HashMap type it takes, and later changes to it leave
            // the bean's map as it was.
            ActivityUtil.toProductListActivity(activity, params);
        } else if (pageType == 3) {// Web页面 3
            String url = pageParam.get("link_url");
            // When link_url is empty or missing, nothing opens, but pushAnim below still runs.
            if (!TextUtils.isEmpty(url)) {
                ActivityUtil.toWebActivity(activity, url);
            }
        } else if (pageType == 5) {// LookingFor列表 5
            Intent intent = new Intent(activity, LookingForListActivity.class);
            // A missing "id" entry puts a null extra rather than skipping the screen.
            intent.putExtra("data", pageParam.get("id"));
            activity.startActivity(intent);
        } else if (pageType == 9) {// 9 Silhouette 风格详情
            Intent intent = new Intent(activity, SilhouetteDetailActivity.class);
            // The Silhouette detail screen receives the "key" parameter under the same "data"
            // extra name used for the LookingFor list.
            intent.putExtra("data", pageParam.get("key"));
            activity.startActivity(intent);
        } else if (pageType == 17) { // 17 Wedding Season 详情
            Intent intent = new Intent(activity, WeddingSeasonActivity.class);
            intent.putExtra("season", pageParam.get("season"));
            activity.startActivity(intent);
        } else if (pageType == 19) { // 19 recommend cate 详情
            String rec_id = pageParam.get("rec_id");
            Bundle bundle = new Bundle();
            bundle.putString("rec_id", rec_id);
            // The recommendation id goes to the react route in a Bundle; if "rec_id" is missing, a
            // null string is stored.
            RouterUtil.router(activity, "react/goods/recommend/cate", bundle);
        } else if (pageType == 30) {// 产品详情 30
            HashMap<String, String> params = new HashMap<>(pageParam);
            ActivityUtil.toProductDetail(activity, params);
        } else if (pageType == 31 || pageType == 32 || pageType == 33) {
            // For the three checkout react routes, all parameters are sent as one JSON string
            // under "parameters" rather than as separate extras.
            HashMap<String, String> params = new HashMap<>(pageParam);
            Bundle bundle = new Bundle();
            bundle.putString("parameters", JsonUtil.toJson(params));
            String page = "";
            switch (pageType) {
                case 31: // 结算页 31
                    page = "react/checkout";
                    break;
                case 32: // 结算支付 32
                    page = "react/checkout/change/payment";
                    break;
                case 33: // 结算地址 33
                    page = "react/checkout/change/address";
                    break;
                // The outer condition only admits 31, 32 and 33, so page is always set before
                // routing.
                default:
                    break;

            }
            RouterUtil.router(activity, page, bundle);
        }
        // Runs for every case that reaches here, including a page type that matches no branch when
        // the parameters are present, so such a bean only plays the animation.
        RouterUtil.pushAnim(activity, openStyle);
    }

    /**
     * Returns without action when activity is null, the url is empty, the scheme is none of http,
     * https, local or tab, or the local host is not one of the named ones.
     */
    public static void parseUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Uri.parse does not validate, so a string with no scheme gives a null scheme, and the
        // constant-first equals checks then match nothing.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme)) { // http/https
            // The boolean result is ignored; this overload falls back to the web screen, so a web
            // link always opens something.
            routerByUrl(activity, url);
        } else if (SCHEME_LOCAL.equals(scheme)) {//local
            String host = uri.getHost();
            if (HOST_CART.equals(host)) {
                // local://cart
                ActivityUtil.toCartActivity(activity);
            } else if (HOST_MESSAGE.equals(host)) {
                // local://message
                activity.startActivity(new Intent(activity, NotificationActivity.class));
            } else if (HOST_SHIPPING_COST.equals(host)) {
                // local://shippingCost
                activity.startActivity(new Intent(activity, ShippingCostActivity.class));
            } else if (HOST_DEBUG.equals(host)) {
                // local://debug 不做跳转
            }
        } else if (SCHEME_TAB.equals(scheme)) {// tab
            String host = uri.getHost();
            if (TextUtils.isEmpty(host) || !MainActivity.TABS.contains(host)) {
                return;
            }
            ActivityUtil.toMainActivity(activity, host);
        }
    }

    /**
     * url路由，返回true表示已处理该链接
     */
    public static boolean routerByUrl(Activity activity, String url) {
        // Uses the web fallback, so the result is true whenever activity is non-null and url is
        // non-empty.
        return routerByUrl(activity, url, true);
    }

    /**
     * Returns false for a null activity or an empty url, or when no category is derived and
     * jumpWebIfNot is false; otherwise it opens a screen and returns true. Patterns are tried in
     * order and the first match wins, so the fixed /all paths must stay above the catch-all
     * /all/([\w-]+) pattern: /all/bridal-gowns maps to "wedding-dresses" here, but would become
     * "bridal-gowns" if it fell to the catch-all.
     */
    public static boolean routerByUrl(Activity activity, String url, boolean jumpWebIfNot) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        List<String> pathParams = uri.getPathSegments();
        HashMap<String, String> params = new HashMap<String, String>();
        // 判断是否带sort_by参数
        String sort_by = uri.getQueryParameter(SORT_BY);
        if (!TextUtils.isEmpty(sort_by)) {
            params.put(SORT_BY, sort_by);
        }
        if (CommonUtil.isMatched(path, "^/all/sample-dresses/?$")
                || CommonUtil.isMatched(path, "^/all/sample-bridesmaids/?$")) { // /all/sample-dresses | /all/sample-bridesmaids
            params.put("category", "sample-dresses");
        } else if (CommonUtil.isMatched(path, "^/all/clearance/?$")) { //  /all/clearance
            params.put("category", "clearance");
        } else if (CommonUtil.isMatched(path, "^/all/bridesmaid-dresses/?$")) { // /all/bridesmaid-dresses
            params.put("category", "bridesmaid-dresses");
        } else if (CommonUtil.isMatched(path, "^/all/bridal-gowns/?$")) { // /all/bridal-gowns
            params.put("category", "wedding-dresses");
        } else if (CommonUtil.isMatched(path, "^/all/mother-of-the-bride-dresses/?$")) { // /all/mother-of-the-bride-dresses
            params.put("category", "mother-of-the-bride-dresses");
        } else if (CommonUtil.isMatched(path, "^/all/accessories/?$")) { // /all/accessories
            params.put("category", "accessories");
        } else if (CommonUtil.isMatched(path, "^/swatches-fabric/?$")) { // /swatches-fabric
            params.put("category", "swatches-fabric");
        } else if (CommonUtil.isMatched(path, "^/samples-swatches/?$")) { // /samples-swatches
            params.put("category", "swatches-fabric");
        } else if (CommonUtil.isMatched(path, "^/swatches/?$")) { // /swatches
            params.put("category", "swatches-fabric");
        } else if (CommonUtil.isMatched(path, "^/all/bridesmaid-dresses/with/([\\w-]+)/([\\w,-]+)/?$")) {
            // /all/bridesmaid-dresses/with/colors-family/blue
            String category = pathParams.get(0);
            if (category.equals("coming-soon")) { // coming-soon
                params.put("category", "coming-soon-bridesmaid-dresses");
            } else {
                params.put("category", "bridesmaid-dresses");
                // For /all/bridesmaid-dresses/with/colors-family/blue this adds
                // filter-colors-family=blue. Commas are allowed in the last segment, so blue,navy
                // stays one value.
                params.putAll(parseParametersByWith(url));
            }
        } else if (CommonUtil.isMatched(path, "^/all/bridal-gowns/with/([\\w-]+)/([\\w,-]+)/?$")) {
            // /all/bridal-gowns/with/colors-family/blue
            String category = pathParams.get(0);
            if (category.equals("coming-soon")) { // coming-soon
                params.put("category", "coming-soon-wedding-dresses");
            } else {
                params.put("category", "wedding-dresses");
                params.putAll(parseParametersByWith(url));
            }
        } else if (CommonUtil.isMatched(path, "^/all/bridesmaid-dresses/colors/([\\w-]+)$")) {
            // /all/bridesmaid-dresses/colors/blue
            params.put("category", "bridesmaid-dresses");
            // For /all/bridesmaid-dresses/colors/blue the last two segments give
            // filter-colors=blue, with no all- prefix.
            params.putAll(parseParametersByWith(url));
        } else if (CommonUtil.isMatched(path, "^/all/bridesmaid-dresses/colors-family/([\\w-]+)$")) {
            // /all/bridesmaid-dresses/colors-family/blue
            params.put("category", "bridesmaid-dresses");
            // Segments for /all/bridesmaid-dresses/colors-family/blue are [all,
            // bridesmaid-dresses, colors-family, blue], so size-2 and size-1 give
            // filter-colors-family=all-blue.
            String filterKey = FILTER_PREFIX + pathParams.get(pathParams.size() - 2);
            String filterValue = ALL_PREFIX + pathParams.get(pathParams.size() - 1);
            params.put(filterKey, filterValue);
        } else if (CommonUtil.isMatched(path, "^/all/bridesmaid-dresses/colors-family/[\\w-]+/colors/([\\w-]+)$")) {
            // /all/bridesmaid-dresses/colors-family/blue/colors/navy
            params.put("category", "bridesmaid-dresses");
            // For /all/bridesmaid-dresses/colors-family/blue/colors/navy there are six segments:
            // size-4 and size-3 give filter-colors-family=all-blue, then size-2 and size-1 give
            // filter-colors=navy, so both filters are applied together.
            String filterKey = FILTER_PREFIX + pathParams.get(pathParams.size() - 4);
            String filterValue = ALL_PREFIX + pathParams.get(pathParams.size() - 3);
            params.put(filterKey, filterValue);
            filterKey = FILTER_PREFIX + pathParams.get(pathParams.size() - 2);
            filterValue = pathParams.get(pathParams.size() - 1);
            params.put(filterKey, filterValue);
        } else if (CommonUtil.isMatched(path, "^/all/([\\w-]+)/?$")) {
            // /all/bridesmaid-dresses | /all/wedding-dresses | /all/beach-wedding-dresses | /all/destination-wedding-dresses
            String category = pathParams.get(pathParams.size() - 1);
            if (!TextUtils.isEmpty(category)) {
                params.put("category", category);
            }
        }
        // A non-empty category is what sends the user to the product list. Paths that match no
        // pattern, and matched branches that set no category, go to the web fallback.
        if (!TextUtils.isEmpty(params.get("category"))) { // 跳转到商品列表
            ActivityUtil.toProductListActivity(activity, params);
            return true;
        } else { // 跳转到Web页面
            if (jumpWebIfNot) {
                ActivityUtil.toWebActivity(activity, url);
                return true;
            }
        }
        return false;
    }

    /**
     * 解析带with的链接，转换成参数键值对
     */
    public static HashMap<String, String> parseParametersByWith(String url) {
        HashMap<String, String> parameters = new HashMap<>();
        Uri uri = Uri.parse(url);
        List<String> pathParams = uri.getPathSegments();
        String key = pathParams.size() >= 2 ? FILTER_PREFIX + pathParams.get(pathParams.size() - 2) : "";
        String value = pathParams.size() >= 2 ? pathParams.get(pathParams.size() - 1) : "";
        parameters.put(key, value);
        return parameters;
    }
}
