/*
 * Drives the product list screen end to end under Robolectric against the local server. It opens
 * ProductListActivity with an extra map of request parameters and reads results from its
 * ProductListAdapter. Tests reach private state by reflection: the fragment's presenter so they
 * can call loadMore directly, the adapter's mNoMoreData flag, and the status layout's views. To
 * make sort and filter choices, a test builds SortByActivity or FilterActivity from the intent the
 * list started, clicks rows, and hands the finished screen's result back with receiveResult. The
 * static helpers here are also used by CatalogScreensTest.
 */
package com.solreren.az.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.titlebar.TitleBar;
import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Product;
import com.solreren.az.presenter.ProductListPresenter;
import com.solreren.az.ui.FilterActivity;
import com.solreren.az.ui.ProductListActivity;
import com.solreren.az.ui.SearchActivity;
import com.solreren.az.ui.SortByActivity;
import com.solreren.az.ui.fragment.ProductListFragment;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.StatusLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.LocalServer;

/**
 * The product list screen (ProductListActivity + ProductListFragment + ProductListPresenter)
 * against the local server: first page, paging, sort and filter screens returning their choice,
 * and the search box opening SearchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * Runs a fresh local server for each test. The failing-load test stops it and puts a new one
     * into local.server.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * The map goes into the data extra as a Serializable HashMap. Its entries, such as category,
     * limit or filter- keys, shape the list's requests, as the tests below show.
     */
    static ProductListActivity openList(HashMap<String, String> data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        intent.putExtra("data", data);
        return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
    }

    static ProductListFragment fragment(ProductListActivity activity) {
        // The list content is the fragment in the product_list_content container. It holds the
        // presenter and status layout that the tests reach into.
        return (ProductListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.product_list_content);
    }

    /**
     * Throws ClassCastException if the recycler's adapter is not a ProductListAdapter.
     */
    static ProductListAdapter adapter(Activity activity, int recyclerId) {
        return (ProductListAdapter) ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
    }

    /**
     * Goods ids in list order; tests compare their string form, such as [1001, 1004].
     */
    static List<String> ids(List<Product> products) {
        List<String> ids = new ArrayList<>();
        for (Product p : products) {
            ids.add(p.getGoods_id());
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static HashMap<String, String> category(String key) {
        HashMap<String, String> data = new HashMap<>();
        data.put("category", key);
        return data;
    }

    @Test
    public void categoryListShowsFirstPageThenPagesOnUntilTheServerHasNoMore() throws Exception {
        HashMap<String, String> data = category("wedding-dresses");
        // A limit of 3 splits the category's four products into a first page of three and a second
        // page of one.
        data.put("limit", "3");
        ProductListActivity activity = openList(data);
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("first page", () -> adapter.getData() != null && adapter.getData().size() == 3);

        // The first page comes from list_page; the paging request checked below goes to
        // products_list.
        assertTrue(local.server.served().contains("GET /1.0/products/list_page"));
        assertEquals("Wedding Dresses", ((TitleBar) activity.getWindow().getDecorView()
                .findViewWithTag(TitleBar.TAG)).getTitleView().getText().toString());
        // Default sort of the category is popularity: best sellers first.
        assertEquals("[1001, 1002, 1003]", ids(adapter.getData()).toString());

        ProductListFragment fragment = fragment(activity);
        // The presenter is private to the fragment, so it is read by reflection in order to page
        // without scrolling.
        ProductListPresenter presenter = field(fragment, "mPresenter");
        presenter.loadMore(fragment);
        Host.idleUntil("second page", () -> adapter.getData().size() == 4);
        assertEquals("[1001, 1002, 1003, 1004]", ids(adapter.getData()).toString());
        assertTrue(local.server.served().contains("GET /1.0/products/products_list"));

        // Past the end the server answers 404: the list keeps its items and stops loading more.
        presenter.loadMore(fragment);
        Host.idleUntil("no more data", () -> noMoreData(adapter));
        assertEquals(4, adapter.getData().size());
    }

    @Test
    public void aCountryChangeLeavesAnOpenWeddingDressListAsItIs() {
        // Without a limit, all four products arrive in one page.
        ProductListActivity activity = openList(category("wedding-dresses"));
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("first page", () -> adapter.getData() != null && adapter.getData().size() == 4);
        // As CountrySelectActivity tells every screen once a country is picked.
        EventBus.getDefault().post(new MessageEvent(EventType.countryHasChange, (String) null, "CountrySelectActivity"));
        Host.idleFor(500);
        // Nothing is logged under the EventBus tag after the post. The log itself is the failure
        // message.
        assertTrue(ShadowLog.getLogsForTag("EventBus").toString(), ShadowLog.getLogsForTag("EventBus").isEmpty());
        assertEquals("[1001, 1002, 1003, 1004]", ids(adapter.getData()).toString());
    }

    @Test
    public void lastProductKeepsItsSpacingAndOnlyTheEndOfListRowLosesIt() throws Exception {
        HashMap<String, String> data = category("wedding-dresses");
        data.put("limit", "3");
        ProductListActivity activity = openList(data);
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        // The RecyclerView itself is needed to lay out rows and read their decoration insets.
        RecyclerView list = activity.findViewById(R.id.product_list_recycler_view);
        Host.idleUntil("first page", () -> adapter.getData() != null && adapter.getData().size() == 3);
        // Header at 0, products at 1 to 3: more may follow, so product 3 is last and keeps its gap.
        assertEquals(CommonUtil.getDimen(R.dimen.dp_20), leftInset(list, 3));

        ProductListFragment fragment = fragment(activity);
        ProductListPresenter presenter = field(fragment, "mPresenter");
        presenter.loadMore(fragment);
        Host.idleUntil("second page", () -> adapter.getData().size() == 4);
        // The third load runs past the end, which adds the end-of-list row checked at position 5
        // below.
        presenter.loadMore(fragment);
        Host.idleUntil("no more data", () -> noMoreData(adapter));
        // The end-of-list row after products 1 to 4 spans the width with no side gap.
        assertEquals(0, leftInset(list, 5));
    }

    /**
     * Scrolls to the position and lays the list out at a fixed 1080 by 4000 so the row's view
     * holder exists. It then reads the left inset that the item decorations add to that view. A
     * position that is not laid out gives a null holder and a NullPointerException.
     */
    private static int leftInset(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().getLeftDecorationWidth(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void sortScreenReturnsTheChosenOrderAndTheListReloadsInIt() {
        ProductListActivity activity = openList(category("wedding-dresses"));
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("first page", () -> adapter.getData() != null && adapter.getData().size() == 4);

        // The sort control is in the list's header view, not in the activity layout.
        adapter.getProductListHeaderView().findViewById(R.id.sort_by_ll_layout).performClick();
        Intent toSort = Host.nextStarted(activity);
        assertEquals(SortByActivity.class.getName(), toSort.getComponent().getClassName());
        SortByActivity sort = Robolectric.buildActivity(SortByActivity.class, toSort).setup().get();
        clickRow(sort.findViewById(R.id.list_sort_by), 3); // Price: High to Low
        // Picking a row finishes the sort screen straight away with its result set.
        assertTrue(sort.isFinishing());

        // receiveResult hands the sort screen's result code and intent to the list, matched by the
        // intent the list started.
        shadowOf(activity).receiveResult(toSort, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        // Waits on the first id, because the list still holds four items after resorting.
        Host.idleUntil("sorted list", () -> "1004".equals(adapter.getData().get(0).getGoods_id()));
        assertEquals("[1004, 1002, 1001, 1003]", ids(adapter.getData()).toString());
    }

    @Test
    public void filterScreenReturnsTheChosenOptionAndTheListShowsOnlyMatchingProducts() {
        ProductListActivity activity = openList(category("wedding-dresses"));
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("first page", () -> adapter.getData() != null && adapter.getData().size() == 4);

        RecyclerView bar = activity.findViewById(R.id.filter_view_recycler);
        // The last bar entry opens the full filter screen; position 0 is the search entry.
        clickRow(bar, bar.getAdapter().getItemCount() - 1); // the "all filters" entry
        Intent toFilter = Host.nextStarted(activity);
        assertEquals(FilterActivity.class.getName(), toFilter.getComponent().getClassName());
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        // Rows: Category (parent + 2 children), Color (families white, neutral, pink, then
        // colours), Silhouette (A-Line, Sheath, Ball Gown, Mermaid), ...
        clickRow(filter.findViewById(R.id.filter_list), 1);
        // Row 1 of the filter list is Color; option 2 is the third family, pink.
        clickRow(filter.findViewById(R.id.filter_option_list), 2); // All pink
        // Row 2 is Silhouette, where both A-Line and Mermaid are picked.
        clickRow(filter.findViewById(R.id.filter_list), 2);
        clickRow(filter.findViewById(R.id.filter_option_list), 0); // A-Line
        clickRow(filter.findViewById(R.id.filter_option_list), 3); // Mermaid
        filter.findViewById(R.id.filter_done).performClick();
        // Done sets RESULT_OK together with an intent that carries the choices.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        shadowOf(activity).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Only 1004 matches pink together with one of the two chosen silhouettes.
        Host.idleUntil("filtered list", () -> adapter.getData().size() == 1);
        assertEquals("1004", adapter.getData().get(0).getGoods_id());
    }

    @Test
    public void searchBoxOpensSearchScreenWhichListsMatchesOfTheCategory() throws Exception {
        ProductListActivity activity = openList(category("wedding-dresses"));
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("first page", () -> adapter.getData() != null && adapter.getData().size() == 4);

        RecyclerView bar = activity.findViewById(R.id.filter_view_recycler);
        clickRow(bar, 0); // the search entry
        // Tapping the search entry brings up the fragment's private search input, which is read by
        // reflection.
        EditText input = field(fragment(activity), "mEtSearchInput");
        input.setText("lace");
        // Fires the same editor action the keyboard's search key sends, and that starts
        // SearchActivity.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent toSearch = Host.nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        ProductListAdapter results = adapter(search, R.id.search_recycler_view);
        // The search stays within the category: of the wedding dresses, 1001 and 1004 match lace.
        Host.idleUntil("search results", () -> results.getData() != null && results.getData().size() == 2);
        assertEquals("[1001, 1004]", ids(results.getData()).toString());
        assertTrue(local.server.served().contains("GET /1.0/products/list_page"));
    }

    @Test
    public void filterWithoutMatchesShowsBestSellersAndContinueClearsTheFilter() throws Exception {
        HashMap<String, String> data = category("bridesmaid-dresses");
        // No bridesmaid dress is a mermaid, so the screen shows the no-result view and falls back
        // to best sellers.
        data.put("filter-silhouette", "mermaid");
        ProductListActivity activity = openList(data);
        View noResult = activity.findViewById(R.id.product_list_filter_no_result_view);
        Host.idleUntil("best sellers", () -> noResult.getVisibility() == View.VISIBLE);
        ProductListPresenter presenter = field(fragment(activity), "mPresenter");
        // The fallback products are read from the presenter here, not from the list adapter.
        assertEquals("[2001, 2002, 2003, 2004, 7001]", ids(presenter.getProducts()).toString());

        View continueShopping = noResult.findViewById(R.id.filter_continue_shopping_btn);
        // Continue shopping drops the filter and reloads the plain category. Its five products
        // fill the adapter while the no-result view is hidden.
        continueShopping.performClick();
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("unfiltered list", () -> noResult.getVisibility() == View.GONE
                && adapter.getData() != null && adapter.getData().size() == 5);
    }

    @Test
    public void childCategoryChosenOnTheFilterScreenSwitchesTitleAndList() {
        ProductListActivity activity = openList(category("wedding-dresses"));
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("first page", () -> adapter.getData() != null && adapter.getData().size() == 4);

        RecyclerView bar = activity.findViewById(R.id.filter_view_recycler);
        clickRow(bar, bar.getAdapter().getItemCount() - 1);
        Intent toFilter = Host.nextStarted(activity);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        // The screen opens on the category row: Wedding Dresses, A-Line, Sheath.
        clickRow(filter.findViewById(R.id.filter_option_list), 2);
        // Done returns the Sheath child category; the list reloads for it and the title changes
        // with it.
        filter.findViewById(R.id.filter_done).performClick();

        shadowOf(activity).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        Host.idleUntil("child category list", () -> adapter.getData().size() == 1);
        assertEquals("1003", adapter.getData().get(0).getGoods_id());
        assertEquals("Sheath Wedding Dresses", ((TitleBar) activity.getWindow().getDecorView()
                .findViewWithTag(TitleBar.TAG)).getTitleView().getText().toString());
    }

    @Test
    public void searchWithoutMatchesShowsTheNoResultState() {
        HashMap<String, String> data = category("wedding-dresses");
        // No wedding dress matches velvet, so the search screen ends in the NoSearchResult state.
        data.put("q", "velvet");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", data);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        StatusLayout status = search.findViewById(R.id.search_status_full_layout);
        Host.idleUntil("no search result", () -> status.getStatus() == StatusLayout.Status.NoSearchResult);
    }

    @Test
    public void failedLoadShowsTheErrorStateAndTappingItLoadsAgain() throws Exception {
        // The port is kept so that a restarted server answers at the address the app already uses.
        int port = local.server.getPort();
        // Stopped before the list opens, so the list's first load fails.
        local.server.stop();
        ProductListActivity activity = openList(category("wedding-dresses"));
        StatusLayout status = field(fragment(activity), "mStatusLayout");
        Host.idleUntil("error state", () -> status.getStatus() == StatusLayout.Status.Error);

        local.server = LocalServer.start(port); // stopped by the rule
        // mErrorView is the status layout's private error view; clicking it loads the list again.
        View errorView = field(status, "mErrorView");
        errorView.performClick();
        ProductListAdapter adapter = adapter(activity, R.id.product_list_recycler_view);
        Host.idleUntil("list after retry", () -> adapter.getData() != null && adapter.getData().size() == 4);
        // A successful reload sets the status back to None.
        assertEquals(StatusLayout.Status.None, status.getStatus());
    }

    /**
     * Wraps reflection's checked exceptions in AssertionError so the helper fits inside an
     * idleUntil condition. equals(true) compares against the boxed Boolean and throws a
     * NullPointerException if the field holds null.
     */
    private static boolean noMoreData(ProductListAdapter adapter) {
        try {
            return field(adapter, "mNoMoreData").equals(true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Also used by CatalogScreensTest. Scrolls to the row and forces an exact 1080 by 4000 layout
     * so its view holder exists, then clicks its item view. Positions count every adapter row,
     * headers included. If the row is still not laid out, it fails with the adapter's row count in
     * the message.
     */
    static void clickRow(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + recycler.getAdapter().getItemCount());
        }
        holder.itemView.performClick();
    }
}
