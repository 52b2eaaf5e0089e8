/*
 * Drives whole catalogue screens under Robolectric against the local HTTP server held by
 * LocalServerRule. Each test builds activities with Robolectric.buildActivity and waits with
 * Host.idleUntil for network results to reach adapters or view callbacks. It follows started
 * intents with Host.nextStarted and checks both the data shown and the requests the server
 * recorded. Country state lives in the static CountryCache and in KVUtils storage, so the @After
 * hook returns it to the US before the next test. Several tests reuse ProductListTest's helpers
 * for clicking rows, finding adapters and listing goods ids.
 */
package com.solreren.az.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.guideview.GuideView;
import com.solreren.az.AppStart;
import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.adapter.LookingForAdapter;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.Config;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.HomeModuleBean;
import com.solreren.az.bean.RecentlyViewHistoryBean;
import com.solreren.az.presenter.HomePresenter;
import com.solreren.az.presenter.contract.HomeContract;
import com.solreren.az.ui.ProductDetailsActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.bean.FlashSaleBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.TabSearchBean;
import com.solreren.az.bean.TimerInfo;
import com.solreren.az.presenter.FlashSalePresenter;
import com.solreren.az.presenter.HomeSearchPresenter;
import com.solreren.az.presenter.contract.FlashSaleContract;
import com.solreren.az.presenter.contract.HomeSearchContract;
import com.solreren.az.ui.CountrySelectActivity;
import com.solreren.az.ui.GuideActivity;
import com.solreren.az.ui.LookingForActivity;
import com.solreren.az.ui.LookingForListActivity;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.ProductListActivity;
import com.solreren.az.ui.RNActivity;
import com.solreren.az.ui.RecommendCateActivity;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.LocationDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The other catalogue screens against the local server: looking-for collections, recommended
 * products, the flash sale list, the search tab's Realm cache and the country switch.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {

    /**
     * Starts a local server for each test. Tests read local.server for the requests it served and
     * may stop it partway through.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** CountryCache is static and outlives the test's app: leave the next test in the US. */
    @After
    public void backToUs() {
        CountryCache.setCountryCode("US");
    }

    @Test
    public void lookingForCollectionOpensItsProducts() {
        LookingForActivity list = Robolectric.buildActivity(LookingForActivity.class).setup().get();
        LookingForAdapter collections = (LookingForAdapter) ((RecyclerView) list.findViewById(R.id.looking_for_list)).getAdapter();
        // Position 0 of the adapter is a header, so the collections start at 1.
        Host.idleUntil("collections", () -> collections.getItemCount() >= 4); // header + 3
        assertEquals("Classic Lace", collections.getItemData(1).getTitle());

        // Row 2 is the second collection, whose id c2 goes to the next screen as the data extra.
        ProductListTest.clickRow(list.findViewById(R.id.looking_for_list), 2); // header row first
        Intent open = Host.nextStarted(list);
        assertEquals(LookingForListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c2", open.getStringExtra("data"));

        // The started intent is replayed into a real LookingForListActivity, so the extra it
        // carries decides which collection loads.
        LookingForListActivity products = Robolectric.buildActivity(LookingForListActivity.class, open).setup().get();
        ProductListAdapter adapter = ProductListTest.adapter(products, R.id.looking_for_list_list);
        Host.idleUntil("collection products", () -> adapter.getData() != null && !adapter.getData().isEmpty());
        assertEquals("[1001, 1004, 6001]", ProductListTest.ids(adapter.getData()).toString());
        // The request log shows the products came from the c2 collection endpoint.
        assertTrue(local.server.served().contains("GET /1.0/collections/looking_for/c2"));
    }

    @Test
    public void recommendedCategoryShowsItsTitleAndProducts() {
        // rec_id picks the recommendation. The intent carries no title, so the title checked below
        // must come from the server's answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendCateActivity.class)
                .putExtra("rec_id", "r1");
        RecommendCateActivity activity = Robolectric.buildActivity(RecommendCateActivity.class, intent).setup().get();
        ProductListAdapter adapter = ProductListTest.adapter(activity, R.id.rv_recommend_goods_list);
        Host.idleUntil("recommended products", () -> adapter.getData() != null && !adapter.getData().isEmpty());
        // Goods in Dusty Sage, best sellers first.
        assertEquals("[5001, 2001, 2003]", ProductListTest.ids(adapter.getData()).toString());
        // The TitleBar is found by its tag in the window's decor view, not by an id.
        assertEquals("Picked for You", ((com.android.widgets.library.titlebar.TitleBar) activity.getWindow()
                .getDecorView().findViewWithTag(com.android.widgets.library.titlebar.TitleBar.TAG))
                .getTitleView().getText().toString());
    }

    @Test
    public void flashSaleListPagesUntilAnEmptyPageEndsIt() {
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous view store the result, since inner classes can
        // only capture effectively final locals.
        List<Product>[] shown = new List[1];
        // The stub view turns each callback into a short string in events, so the test can check
        // later which callbacks arrived and with what arguments.
        FlashSalePresenter presenter = new FlashSalePresenter(new FlashSaleContract.View() {
            @Override
            public void updateHeader(FlashSaleBean.FlashSaleTip header) {
                events.add("header");
            }

            @Override
            public void noMoreData(boolean isAllLoaded) {
                events.add("noMore " + isAllLoaded);
            }

            @Override
            public void finishRefresh(boolean isSuccess) {
            }

            @Override
            public void updateTimer(TimerInfo timerInfo) {
                events.add("timer " + (timerInfo != null));
            }

            @Override
            public void onSuccess(ApiType type, Object data) {
                // A copy of the delivered list is kept as the snapshot of the first page.
                shown[0] = new ArrayList<>((List<Product>) data);
            }

            @Override
            public void onFailed(ApiType type, int code, int subCode, String message) {
                events.add("failed " + code);
            }
        });
        // true asks for the first page; the header and timer callbacks arrive along with it.
        presenter.reqFlashSaleList(true, null);
        Host.idleUntil("flash sale page", () -> shown[0] != null);
        assertEquals("[2001, 4001, 3001]", ProductListTest.ids(shown[0]).toString());
        assertTrue(events.toString(), events.contains("header") && events.contains("timer true"));

        // false asks for the next page. The server answers it with an empty page, which the
        // presenter reports as noMoreData(true).
        presenter.reqFlashSaleList(false, null);
        Host.idleUntil("end of flash sale", () -> events.contains("noMore true"));
        // The empty page leaves the first page's three products in place.
        assertEquals(3, presenter.getProductList().size());

        // The shop tab's flash sale tiles open the React Native list at the tapped product.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The goods id becomes goods_id inside the rn_launch_options bundle of an RNActivity
        // intent, as the asserts below check.
        ActivityUtil.toFlashSaleListActivity(from, "4001");
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("flash/sale", open.getStringExtra("rn_module_name"));
        assertEquals("4001", open.getBundleExtra("rn_launch_options").getString("goods_id"));
    }

    @Test
    public void searchTabDataIsCachedInRealmAndShownFromItWhenTheServerIsDown() {
        List<Object> shown = new ArrayList<>();
        List<StatusLayout.Status> statuses = new ArrayList<>();
        // Records every status and every delivered object, in order.
        HomeSearchContract.View view = new HomeSearchContract.View() {
            @Override
            public void setStatus(StatusLayout.Status status) {
                statuses.add(status);
            }

            @Override
            public void onSuccess(ApiType type, Object data) {
                shown.add(data);
            }

            @Override
            public void onFailed(ApiType type, int code, int subCode, String message) {
            }
        };
        // First load with the server up. Loading comes first and None marks the end. The fresh
        // TabSearchBean is delivered in between and also saved as a single Realm row.
        new HomeSearchPresenter(view).loadHomeSearchData();
        Host.idleUntil("search tab", () -> statuses.contains(StatusLayout.Status.None));
        assertEquals(StatusLayout.Status.Loading, statuses.get(0));
        TabSearchBean fresh = (TabSearchBean) shown.get(0);
        assertEquals(4, fresh.getTags().size());
        assertEquals(1, DbUtil.getAll(TabSearchBean.class).size());

        // With the server down, the next load can only show what is cached.
        local.server.stop();
        shown.clear();
        statuses.clear();
        new HomeSearchPresenter(view).loadHomeSearchData();
        // This is checked right after the call with no idling, so the cached copy is handed over
        // synchronously, before any network attempt finishes.
        assertEquals(1, shown.size());
        TabSearchBean cached = (TabSearchBean) shown.get(0);
        assertEquals("Wedding Dresses", cached.getCategories().get(0).getName());
        assertEquals("lace", cached.getTags().get(0).toString());
        // Gives the failing refresh time to report back before checking that it never switched to
        // the error state.
        Host.idleFor(1500);
        // The failed refresh keeps the cached data on screen.
        assertTrue(statuses.toString(), !statuses.contains(StatusLayout.Status.Error));
    }

    @Test
    public void choosingCanadaSwitchesDomainAndCurrencyOfLaterRequests() {
        // Depends on the @After hook having reset the static country.
        assertEquals("US", CountryCache.getCountryCode());
        CountrySelectActivity select = Robolectric.buildActivity(CountrySelectActivity.class).setup().get();
        // Row 1 of the country list is Canada, as the asserts below confirm.
        ProductListTest.clickRow(select.findViewById(R.id.country_list), 1);

        assertEquals("CA", CountryCache.getCountryCode());
        // The choice is stored in KVUtils under country_code, and the web domain constant follows
        // it.
        assertEquals("CA", KVUtils.getString("country_code"));
        assertEquals(".ca", Constant.WebView.DOMAIN);

        HashMap<String, String> data = new HashMap<>();
        data.put("category", "accessories");
        ProductListActivity list = ProductListTest.openList(data);
        ProductListAdapter adapter = ProductListTest.adapter(list, R.id.product_list_recycler_view);
        Host.idleUntil("list", () -> adapter.getData() != null && !adapter.getData().isEmpty());
        // The C$ prefix shows that the product request made after the switch used the Canadian
        // currency. The price itself is the failure message.
        assertTrue(adapter.getData().get(0).getGoods_price(), adapter.getData().get(0).getGoods_price().startsWith("C$"));

        // Without the local override the web host is the shop's Canadian domain.
        KVUtils.putString("currentWebHost", "");
        // With the override cleared, updateHost works out the host from the current country.
        Config.updateHost();
        assertEquals("https://m.storefront.ca", Constant.WebView.HOST);
    }

    /** The device's geocoder places every location in Canada. */
    @Implements(Geocoder.class)
    public static class CanadianGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode("CA");
            return Collections.singletonList(address);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = CanadianGeocoder.class)
    public void firstRunLocationPromptSwitchesToTheCanadianDomain() {
        // Both location permissions are granted up front, so no system permission prompt gets in
        // the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // An enabled network provider with a last known location gives the app a fix to geocode.
        // Its coordinates are the Location defaults, which the shadow geocoder ignores.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        // AppStart.throughSplash supplies the launch intent. The first screen MainActivity starts
        // is the first-run guide, read back with nextStarted.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, AppStart.throughSplash()).setup();
        MainActivity main = screen.get();
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, Host.nextStarted(main)).setup();
        // Skipping the first-run guide lets the home screen go on to its own guide.
        guide.get().findViewById(R.id.guide_skip).performClick();

        // The home guide follows the first-run guide; a tap on each of its two steps closes it.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        Host.idleUntil("the home guide", () -> decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        for (int step = 0; step < 2; step++) {
            // The guide is the last child of the decor view. One ACTION_UP at 0,0 advances it by
            // one step, and there are two steps.
            decor.getChildAt(decor.getChildCount() - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        Host.idleUntil("the location prompt", () -> ShadowDialog.getLatestDialog() instanceof LocationDialog);
        // Allowing location starts the lookup, which the shadow geocoder answers with Canada.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_location_allow_btn).performClick();
        Host.idleUntil("the country switched", () -> "CA".equals(CountryCache.getCountryCode()));
        // The switch is applied the same way as a manual choice: CountryCache and the web domain
        // both move to CA.
        assertEquals(".ca", Constant.WebView.DOMAIN);
        // Closed, so a later test's sign-out does not recreate these screens.
        guide.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    @Test
    public void productDetailOpensWithItsTitleAndTheColourPanelToggles() {
        // A bare activity is the caller, so the intent toProductDetail starts can be read back
        // from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "Lace A-Line Wedding Dress");
        // Only the title is passed; it appears again below as the share chooser's title.
        ActivityUtil.toProductDetail(from, params);
        Intent open = Host.nextStarted(from);
        assertEquals(ProductDetailsActivity.class.getName(), open.getComponent().getClassName());

        ProductDetailsActivity detail = Robolectric.buildActivity(ProductDetailsActivity.class, open).setup().get();
        View panel = detail.findViewById(R.id.product_detail_color_dialog_rl);
        // The colour row shows the colour panel, and its done button hides it again with GONE.
        detail.findViewById(R.id.product_detail_color_rl).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        detail.findViewById(R.id.product_detail_color_dialog_done).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        detail.findViewById(R.id.product_detail_order_dress).performClick();
        // Order dress opens a popup window, read through the application's shadow as the latest
        // one shown.
        assertTrue(shadowOf(detail.getApplication()).getLatestPopupWindow().isShowing());

        detail.findViewById(R.id.product_detail_share).performClick();
        // Share starts a chooser whose EXTRA_TITLE is the title from the launch parameters.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("Lace A-Line Wedding Dress", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void recentlyViewedGoodsOfTheCurrentCountryComeBackAsTheHomeModule() {
        // As the web product page records a view (WebLogicPresenter "record_recently_viewed").
        long now = System.currentTimeMillis();
        DbUtil.save(new RecentlyViewHistoryBean("1003goods", "1003", "goods", "", now - 2000, "US"));
        DbUtil.save(new RecentlyViewHistoryBean("2001goods", "2001", "goods", "", now - 1000, "US"));
        DbUtil.save(new RecentlyViewHistoryBean("4001goods", "4001", "goods", "", now, "CA"));

        HomeModuleBean[] module = new HomeModuleBean[1];
        new HomePresenter(new HomeContract.View() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                // Only the recently-viewed module is captured; other home module callbacks are
                // ignored.
                if (type == ApiType.GetRecentlyView) {
                    module[0] = (HomeModuleBean) data;
                }
            }

            @Override
            public void onFailed(ApiType type, int code, int subCode, String message) {
            }
        }).reqHomeModuleData();
        Host.idleUntil("recently viewed", () -> module[0] != null);
        List<String> goods = new ArrayList<>();
        // Flattens the module into content titles, skipping beans that have no data or no
        // contents.
        for (HomeBean bean : module[0].getRecently_viewed()) {
            if (bean.getData() != null && bean.getData().getContents() != null) {
                for (ContentsBean c : bean.getData().getContents()) {
                    goods.add(c.getTitle());
                }
            }
        }
        // Newest first; the Canadian record is not sent while the country is US.
        assertEquals("[Chiffon A-Line Bridesmaid Dress with V-Neck, Satin Sheath Wedding Dress with Off the Shoulder Sleeves]",
                goods.toString());
    }
}
