package com.solreren.az.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.bean.UriBean;
import com.solreren.az.ui.DressFinderActivity;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.ParseDeepLinkActivity;
import com.solreren.az.ui.ProductListActivity;
import com.solreren.az.ui.WebActivity;
import com.solreren.az.utils.KVUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;

/** External solreren:// links through ParseDeepLinkActivity, Router and RouterUtil. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * JUnit applies this rule around every test method; no test in this class reads it directly.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** Opens the link as the system does and returns the activity the link activity started. */
    private static Intent open(String link) {
        // A null link leaves the intent without data, like a launch with no URI; setClass makes
        // the intent explicit so Robolectric can build the activity from it.
        Intent view = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), ParseDeepLinkActivity.class);
        // Only create runs, so the activity must route and finish inside onCreate for the next
        // assertion to pass.
        Activity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, view).create().get();
        assertTrue(link + " leaves the link activity open", activity.isFinishing());
        // Returns null when the activity started nothing, which the unknown-host case relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Throws if the intent is null or has no component, so callers use it only where a start is
     * expected.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tabLinkOpensHomeOnThatTab() {
        // The host names the route and the path segment becomes the "index" extra, here
        // "showroom".
        Intent started = open("solreren://tab/showroom");
        assertEquals(MainActivity.class.getName(), target(started));
        assertEquals("showroom", started.getStringExtra("index"));
    }

    @Test
    public void urlLinkOfACategoryOpensTheNativeListElseTheWebPage() throws Exception {
        // A category page on the shop: the path segment "bridal-gowns" is expected to arrive as
        // category "wedding-dresses", while sort_by passes through with its value "popular".
        String shop = "https://m.storefront.example/all/bridal-gowns?sort_by=popular";
        // Encoding keeps the target's own "?" and "=" inside the u parameter instead of mixing
        // them into the outer link's query.
        Intent list = open("solreren://url?u=" + URLEncoder.encode(shop, "UTF-8"));
        assertEquals(ProductListActivity.class.getName(), target(list));
        @SuppressWarnings("unchecked")
        HashMap<String, String> params = (HashMap<String, String>) list.getSerializableExtra("data");
        assertEquals("wedding-dresses", params.get("category"));
        assertEquals("popular", params.get("sort_by"));

        // A help page has no category, so the link falls back to WebActivity with the URL
        // unchanged.
        String page = "https://m.storefront.example/help/returns";
        Intent web = open("solreren://url?u=" + URLEncoder.encode(page, "UTF-8"));
        assertEquals(WebActivity.class.getName(), target(web));
        assertEquals(page, web.getStringExtra("argumentUrl"));
    }

    @Test
    public void urlLinkKeepsEveryParameterOfItsTarget() throws Exception {
        // Two parameters joined by "&" must both survive, which holds only if u is decoded as a
        // whole rather than cut at the inner "&".
        String page = "https://m.storefront.example/help/returns?topic=sizes&page=2";
        assertEquals(page, open("solreren://url?u=" + URLEncoder.encode(page, "UTF-8")).getStringExtra("argumentUrl"));
    }

    @Test
    public void nativeLinkCarriesItsPageToHomeWhichOpensIt() throws Exception {
        // The local JSON describes the page to open; page_type 7 is the value checked after
        // routing.
        String local = "{\"page_type\":7,\"open_style\":2}";
        Intent started = open("solreren://native?tab=home&local=" + URLEncoder.encode(local, "UTF-8"));
        assertEquals(MainActivity.class.getName(), target(started));
        UriBean uri = (UriBean) started.getSerializableExtra("uri");
        assertEquals(7, uri.getPage_type());

        // Sets the guidance-done flag so MainActivity's setup goes past the guide to the page in
        // the uri.
        KVUtils.putBoolean("hasGuidanceDone_1.2.0", true);
        // setup runs the full lifecycle, during which MainActivity acts on the "uri" extra and
        // starts the page for page_type 7.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(DressFinderActivity.class.getName(), target(Host.nextStarted(main)));
    }

    @Test
    public void webLinkGoesToHomeAsAPushUrlAndNoLinkOpensHome() {
        // A link outside the solreren scheme is not routed by host; it goes to home whole as
        // "push_url".
        Intent push = open("https://www.solreren.com/all/sale");
        assertEquals(MainActivity.class.getName(), target(push));
        assertEquals("https://www.solreren.com/all/sale", push.getStringExtra("push_url"));

        // With no link at all home opens with no tab chosen.
        Intent none = open(null);
        assertEquals(MainActivity.class.getName(), target(none));
        assertNull(none.getStringExtra("index"));

        // A host the activity does not know opens nothing.
        assertNull(open("solreren://elsewhere/x"));
    }
}
