package com.solreren.az.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.solreren.az.R;
import com.solreren.az.base.Router;
import com.solreren.az.bean.AppsFlyerInfoBean;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.ui.CheckoutActivity;
import com.solreren.az.ui.FilterActivity;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.ProductDetailsActivity;
import com.solreren.az.ui.ProductListActivity;
import com.solreren.az.ui.ShoppingCartActivity;
import com.solreren.az.ui.SignUpSignInActivity;
import com.solreren.az.ui.SortByActivity;
import com.solreren.az.ui.SplashActivity;
import com.solreren.az.ui.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Opens the app's screens with the extras each one reads.
 */
public class ActivityUtil {

    /**
     * Request codes the list screens check in onActivityResult.
     */
    public static final int REQUEST_FILTER = 1001;
    public static final int REQUEST_SORT = 1009;

    /**
     * Opens the page a server item points to, then records its AppsFlyer event.
     */
    public static void onViewClick(Activity activity, UriBean uri, AppsFlyerInfoBean appsFlyerInfo) {
        if (activity == null || uri == null) {
            return;
        }
        Router.parseUri(activity, uri);
        if (appsFlyerInfo != null) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                    appsFlyerInfo.getEvent_name(), appsFlyerInfo.getEvent_value()));
        }
    }

    public static void toCartActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
    }

    /**
     * Sign-in (isSignIn) or sign-up. From the cart the screen also offers guest checkout.
     */
    public static void toSignActivity(Activity activity, boolean isSignIn) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SignUpSignInActivity.class);
        intent.putExtra("type", isSignIn ? 2000 : 2001);
        if (activity instanceof ShoppingCartActivity) {
            intent.putExtra("fromPage", "cart");
        }
        activity.startActivity(intent);
    }

    /**
     * Home screen on the tab named index ("home", "showroom", "sample", ...; null keeps the current
     * tab).
     */
    public static void toMainActivity(Activity activity, String index) {
        toMainActivity(activity, index, null);
    }

    /**
     * Home screen on the tab named index, then the page uri describes.
     */
    public static void toMainActivity(Activity activity, String index, UriBean uri) {
        if (activity == null) {
            return;
        }
        Intent intent = mainIntent(activity);
        if (!TextUtils.isEmpty(index)) {
            intent.putExtra("index", index);
        }
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        activity.startActivity(intent);
    }

    /**
     * Home screen, which hands the push URL on to React Native.
     */
    public static void toMainActivityWithPushUrl(Activity activity, String pushUrl) {
        if (activity == null) {
            return;
        }
        Intent intent = mainIntent(activity);
        intent.putExtra("push_url", pushUrl);
        activity.startActivity(intent);
    }

    private static Intent mainIntent(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Product list of one category.
     */
    public static void toProductListActivity(Activity activity, String category) {
        toProductListActivity(activity, category, null, null, null);
    }

    /**
     * Product list of a category, optionally sorted and filtered by one "filter-*" key.
     */
    public static void toProductListActivity(Activity activity, String category, String sortBy, String filterKey, String filterValue) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        if (!TextUtils.isEmpty(sortBy)) {
            params.put("sort_by", sortBy);
        }
        if (!TextUtils.isEmpty(filterKey)) {
            params.put(filterKey, filterValue);
        }
        toProductListActivity(activity, params);
    }

    /**
     * Product list with the given parameters (category, sort_by, filter-*, source, ...).
     */
    public static void toProductListActivity(Activity activity, HashMap<String, String> params) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ProductListActivity.class);
        intent.putExtra("data", params);
        activity.startActivity(intent);
    }

    public static void toProductDetail(Activity activity, HashMap<String, String> params) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ProductDetailsActivity.class);
        if (params != null) {
            intent.putExtra("title", params.get("title"));
        }
        intent.putExtra("data", params);
        activity.startActivity(intent);
    }

    /**
     * The product's web page.
     */
    public static void toProductsDetailWithUrl(Activity activity, String url) {
        toWebActivity(activity, url);
    }

    /**
     * Flash sale list (React Native page), scrolled to goodsId when given.
     */
    public static void toFlashSaleListActivity(Activity activity, String goodsId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(goodsId)) {
            bundle.putString("goods_id", goodsId);
        }
        RouterUtil.router(activity, "react/flash/sale", bundle);
    }

    /**
     * Checkout at step index (0 shipping, 1 payment, 2 review). from tells the shipping step
     * where it was opened from (1 = the cart).
     */
    public static void toCheckoutActivity(Activity activity, int from, String coupon, String orderSn, int index, String guestEmail) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CheckoutActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("coupon", coupon);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("index", index);
        intent.putExtra("guest_email", guestEmail);
        activity.startActivity(intent);
    }

    public static void toWebActivity(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebActivity.startActivity(activity, url, null);
    }

    /**
     * Web page of the given type (1001 presented, 1002 third-party, 1003 normal). With forResult
     * the page is opened with type as its request code.
     */
    public static void toWebActivity(Activity activity, String url, int type, boolean needCart, boolean forResult) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("argumentUrl", url);
        intent.putExtra("argumentType", type);
        intent.putExtra("argumentNeedCart", needCart);
        if (forResult) {
            activity.startActivityForResult(intent, type);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Hands a geo:, mailto:, tel: or other link to whichever app handles it.
     */
    public static void toActionView(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            L.e(e.toString());
        }
    }

    /**
     * Sort picker; the choice comes back to the fragment under REQUEST_SORT as "result".
     */
    public static void toSortByActivity(Fragment fragment, ArrayList<SortTypesBean> sortTypes, String sortKey) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), SortByActivity.class);
        intent.putExtra("data", sortTypes);
        intent.putExtra("sort", sortKey);
        fragment.startActivityForResult(intent, REQUEST_SORT);
        fragment.getActivity().overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
    }

    /**
     * Filter screen for the list in fragment; the chosen filters come back under REQUEST_FILTER.
     */
    public static void toFilterActivity(Fragment fragment, int index, List<FiltersBean> filters, List<ChildrenBean> children) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = filterIntent(fragment.getActivity(), index, filters, children);
        try {
            fragment.startActivityForResult(intent, REQUEST_FILTER);
        } catch (ActivityNotFoundException e) {
            L.e(e.toString());
        }
    }

    /**
     * Filter screen for the list in activity; the chosen filters come back under REQUEST_FILTER
     * as "filter" and "categoryFilter".
     */
    public static void toFilterActivity(Activity activity, int index, List<FiltersBean> filters, List<ChildrenBean> children) {
        if (activity == null) {
            return;
        }
        Intent intent = filterIntent(activity, index, filters, children);
        try {
            activity.startActivityForResult(intent, REQUEST_FILTER);
        } catch (ActivityNotFoundException e) {
            L.e(e.toString());
        }
    }

    private static Intent filterIntent(Context context, int index, List<FiltersBean> filters, List<ChildrenBean> children) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("filter", filters == null ? null : new ArrayList<>(filters));
        intent.putExtra("categoryFilter", children == null ? null : new ArrayList<>(children));
        return intent;
    }

    /**
     * Starts the app again from the splash screen, which reloads the React Native bundles.
     */
    public static void restartApp(Activity activity) {
        restartToActivity(activity, SplashActivity.class);
    }

    /**
     * Clears every screen and starts clazz as the only one.
     */
    public static void restartToActivity(Activity activity, Class<?> clazz) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
