/*
 * Checks two rules without a server: how ProductListPresenter.listToFilterParameter rewrites a
 * request map from a list of FiltersBean choices, and what text ColorFilterPopupWindow.getStockTip
 * gives for a stock count. Small builders assemble filters and options with only the flags these
 * rules read. The presenter is built with a null view and called directly. Each assertion compares
 * a whole resulting map or string, so an extra or missing entry fails the test.
 */
package com.solreren.az.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solreren.az.bean.FiltersBean;
import com.solreren.az.presenter.ProductListPresenter;
import com.solreren.az.widget.popupwindow.ColorFilterPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rules the catalogue screens rest on: how ProductListPresenter turns the filter screen's choice
 * into the request's filter- entries, and the stock tip of the colour picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {

    /**
     * Builds one option whose key is also its display name. family marks a colour-family entry and
     * all marks the catch-all colour entry; the presenter handles these two kinds apart from plain
     * options.
     */
    private static FiltersBean.OptionsBean option(String key, boolean selected, boolean family, boolean all) {
        FiltersBean.OptionsBean o = new FiltersBean.OptionsBean();
        o.setKey(key);
        o.setName(key);
        o.setSelected(selected);
        o.setIs_colors_family(family);
        o.setIs_all_colors(all);
        return o;
    }

    /**
     * Options are copied into an ArrayList because the list from Arrays.asList has a fixed size.
     * The selected flag belongs to the filter itself and decides whether any of its options are
     * sent.
     */
    private static FiltersBean filter(String key, boolean selected, boolean multiple, FiltersBean.OptionsBean... options) {
        FiltersBean f = new FiltersBean();
        f.setKey(key);
        f.setSelected(selected);
        f.setSupportsMultipleSelection(multiple);
        f.setOptions(new ArrayList<>(Arrays.asList(options)));
        return f;
    }

    /**
     * Colour filters here are always marked selected. Their family key is where chosen family
     * options end up, as the expected filter-colors-family entry shows.
     */
    private static FiltersBean colors(boolean multiple, FiltersBean.OptionsBean... options) {
        FiltersBean f = filter("filter-colors", true, multiple, options);
        f.setColor(true);
        f.setFamily_key("filter-colors-family");
        return f;
    }

    @Test
    public void selectedOptionsBecomeFilterEntriesAndOnlyAChangeRewritesThem() {
        ProductListPresenter presenter = new ProductListPresenter(null);
        Map<String, String> params = new HashMap<>();
        params.put("category", "bridesmaid-dresses");
        // This entry is missing from the expected map below, so the call drops filter- entries it
        // did not produce instead of merging with them.
        params.put("filter-length", "knee-length"); // from the deep link that opened the list
        List<FiltersBean> filters = new ArrayList<>(Arrays.asList(
                colors(true, option("all", true, false, true), option("all-blue", true, true, false),
                        option("navy-blue", true, false, false), option("burgundy", true, false, false)),
                filter("filter-silhouette", true, true, option("a-line", true, false, false),
                        option("sheath", false, false, false), option("mermaid", true, false, false)),
                // Not marked selected: its selected option is not sent.
                filter("filter-neckline", false, true, option("v-neck", true, false, false))));

        // Trace: in the colour filter the all option is not sent, the family option all-blue goes
        // under the family key, and navy-blue,burgundy are joined with commas in option order.
        // Silhouette skips the unselected sheath, and neckline sends nothing. true reports that
        // the map changed.
        assertTrue(presenter.listToFilterParameter(filters, params));
        Map<String, String> expected = new TreeMap<>();
        expected.put("category", "bridesmaid-dresses");
        expected.put("filter-colors-family", "all-blue");
        expected.put("filter-colors", "navy-blue,burgundy");
        expected.put("filter-silhouette", "a-line,mermaid");
        assertEquals(expected, new TreeMap<>(params));

        // The same choice again changes nothing.
        assertFalse(presenter.listToFilterParameter(filters, params));

        // Clearing every option drops all filter- entries and keeps the category.
        for (FiltersBean f : filters) {
            // Only the options are cleared; each filter keeps its own selected flag, so the
            // presenter sees selected filters with no chosen options.
            for (FiltersBean.OptionsBean o : f.getOptions()) {
                o.setSelected(false);
            }
        }
        assertTrue(presenter.listToFilterParameter(filters, params));
        // A TreeMap sorts the keys, so the string form is the same whatever order the HashMap
        // holds.
        assertEquals("{category=bridesmaid-dresses}", new TreeMap<>(params).toString());
    }

    @Test
    public void singleSelectColorFilterSendsOnlyTheFirstSelectedColor() {
        ProductListPresenter presenter = new ProductListPresenter(null);
        Map<String, String> params = new HashMap<>();
        // Single-select colours: blush and navy-blue are both selected but only the first reaches
        // the map, and the all option is again left out.
        List<FiltersBean> filters = new ArrayList<>(Arrays.asList(colors(false,
                option("all", true, false, true), option("blush", true, false, false), option("navy-blue", true, false, false))));
        assertTrue(presenter.listToFilterParameter(filters, params));
        // With only one entry the HashMap's string form is fixed, so comparing the text is enough.
        assertEquals("{filter-colors=blush}", params.toString());
    }

    @Test
    public void stockTipTellsOutOfStockAndShortStockOnly() {
        // The first argument is the stock count as text and the second asks for parentheses. 0
        // reads as out of stock and 1 to 3 as a short-stock warning. 4, empty text and non-numeric
        // text all give an empty tip, so the warning stops at 3.
        assertEquals("(Out of stock)", ColorFilterPopupWindow.getStockTip("0", true));
        assertEquals("Only 3 left", ColorFilterPopupWindow.getStockTip("3", false));
        assertEquals("(Only 1 left)", ColorFilterPopupWindow.getStockTip("1", true));
        assertEquals("", ColorFilterPopupWindow.getStockTip("4", true));
        assertEquals("", ColorFilterPopupWindow.getStockTip("", true));
        assertEquals("", ColorFilterPopupWindow.getStockTip("many", true));
    }
}
