/*
 * Robolectric tests that drive Router and RouterUtil from a bare activity and read back each
 * intent that activity was asked to start, asserting the target screen and its extras. Each call
 * to next() takes one started intent off the shadow's queue, so each routing call is followed by
 * its own next() check. A null from next() shows that the call started nothing. listParamsOf wraps
 * the three-argument routerByUrl call and that check for URLs that must open the product list.
 */
package com.solreren.az.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solreren.az.LocalServerRule;
import com.solreren.az.base.Router;
import com.solreren.az.bean.UriBean;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.ui.CheckoutActivity;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.NotificationActivity;
import com.solreren.az.ui.ProductListActivity;
import com.solreren.az.ui.RNActivity;
import com.solreren.az.ui.ShoppingCartActivity;
import com.solreren.az.ui.WebActivity;
import com.solreren.az.utils.JsonUtil;
import com.solreren.az.utils.KVUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The rules of Router (page types, urls, schemes) and RouterUtil (app paths). */
@RunWith(RobolectricTestRunner.class)
public class RoutingRulesTest {

    /**
     * Applied around every test in this class, so the local server is available while routing
     * runs.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    private Activity from;
    private ShadowActivity shadow;

    /**
     * Runs before each test, so each test gets a fresh activity whose queue of started intents is
     * empty.
     */
    @Before
    public void openAScreen() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(from);
    }

    /**
     * Takes the oldest started intent not yet read, or returns null when there is none.
     */
    private Intent next() {
        return shadow.getNextStartedActivity();
    }

    /**
     * Asserts that routing succeeded and opened ProductListActivity, then returns its "data"
     * extra. The cast is unchecked because getSerializableExtra only returns a Serializable.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> listParamsOf(String url) {
        assertTrue(Router.routerByUrl(from, url, false));
        Intent list = next();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        return (Map<String, String>) list.getSerializableExtra("data");
    }

    /**
     * The categories need not match the path text: for example /all/bridal-gowns must give
     * wedding-dresses and /all/sample-bridesmaids must give sample-dresses. A trailing slash must
     * still be accepted.
     */
    @Test
    public void shopUrlsMapToListCategoriesAndFilters() {
        String site = "https://m.storefront.example";
        assertEquals("sample-dresses", listParamsOf(site + "/all/sample-bridesmaids").get("category"));
        assertEquals("swatches-fabric", listParamsOf(site + "/samples-swatches").get("category"));
        Map<String, String> family = listParamsOf(site + "/all/bridesmaid-dresses/colors-family/blue");
        assertEquals("bridesmaid-dresses", family.get("category"));
        assertEquals("all-blue", family.get("filter-colors-family"));
        // Both the segments after /with/ and the query reach the map: silhouette/a-line becomes
        // filter-silhouette=a-line, and sort_by=new is kept as is.
        Map<String, String> with = listParamsOf(site + "/all/bridal-gowns/with/silhouette/a-line?sort_by=new");
        assertEquals("wedding-dresses", with.get("category"));
        assertEquals("a-line", with.get("filter-silhouette"));
        assertEquals("new", with.get("sort_by"));
        assertEquals("beach-wedding-dresses", listParamsOf(site + "/all/beach-wedding-dresses/").get("category"));

        // Not a list: the caller handles it (false), or the one-argument form opens the web page.
        assertFalse(Router.routerByUrl(from, site + "/help/faq", false));
        // Confirms that the call returning false also started no screen.
        assertNull(next());
        assertTrue(Router.routerByUrl(from, site + "/help/faq"));
        assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pageTypesOpenTheirScreensAndThoseNeedingParamsWaitForThem() {
        // The JSON is parsed into a UriBean, so the test exercises the same field names the app
        // receives.
        Router.parseUri(from, JsonUtil.fromJson("{\"page_type\":0}", UriBean.class));
        assertEquals(ShoppingCartActivity.class.getName(), next().getComponent().getClassName());

        // Page type 1 without page_param must start nothing; the same type with an order id then
        // opens checkout.
        Router.parseUri(from, JsonUtil.fromJson("{\"page_type\":1}", UriBean.class));
        assertNull(next());
        // An unknown checkout_step such as "x" still opens checkout, with the index extra set to
        // 0.
        Router.parseUri(from, JsonUtil.fromJson(
                "{\"page_type\":1,\"page_param\":{\"order_id\":\"SN1\",\"checkout_step\":\"x\"}}", UriBean.class));
        Intent checkout = next();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("SN1", checkout.getStringExtra("orderSn"));
        assertEquals(0, checkout.getIntExtra("index", -1));

        // For page type 6 the showroom id is not put in the intent: it is stored in KVUtils, and
        // MainActivity gets only the tab index.
        Router.parseUri(from, JsonUtil.fromJson("{\"page_type\":6,\"page_param\":{\"showroom_id\":\"42\"}}", UriBean.class));
        Intent showroom = next();
        assertEquals(MainActivity.class.getName(), showroom.getComponent().getClassName());
        assertEquals("showroom", showroom.getStringExtra("index"));
        assertEquals("42", KVUtils.getString("showroom_id"));

        // For page type 31 the whole page_param object ends up as the "parameters" string of the
        // launch options, which is why the test looks for SAVE inside that string.
        Router.parseUri(from, JsonUtil.fromJson("{\"page_type\":31,\"page_param\":{\"coupon\":\"SAVE\"}}", UriBean.class));
        Intent rn = next();
        assertEquals("checkout", rn.getStringExtra("rn_module_name"));
        assertTrue(rn.getBundleExtra("rn_launch_options").getString("parameters").contains("SAVE"));
    }

    @Test
    public void appPathsGoToReactNativeOrRegisteredScreensAndLocalAndTabSchemesWork() {
        // After the react/ prefix, the path up to the query becomes the module name, and each
        // query parameter becomes a string in the launch options bundle.
        RouterUtil.router(from, "react/goods/list?category=clearance");
        Intent rn = next();
        assertEquals(RNActivity.class.getName(), rn.getComponent().getClassName());
        assertEquals("goods/list", rn.getStringExtra("rn_module_name"));
        assertEquals("clearance", rn.getBundleExtra("rn_launch_options").getString("category"));

        // A requestCode in the bundle makes the screen start for a result; the for-result record
        // must carry the code 7.
        Bundle forResult = new Bundle();
        forResult.putInt("requestCode", 7);
        RouterUtil.router(from, "message", forResult);
        assertEquals(NotificationActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);

        // This path must start nothing.
        RouterUtil.router(from, "order/track");
        assertNull(next());

        // The tel query value becomes a tel: URI on ACTION_DIAL, which only shows the number in
        // the dialer.
        RouterUtil.router(from, "native/openTel?tel=5551234");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        Router.parseUrl(from, "local://cart");
        assertEquals(ShoppingCartActivity.class.getName(), next().getComponent().getClassName());
        Router.parseUrl(from, "tab://account");
        assertEquals("account", next().getStringExtra("index"));
        // A tab name that is not known starts nothing rather than falling back to a tab.
        Router.parseUrl(from, "tab://nowhere");
        assertNull(next());
    }
}
