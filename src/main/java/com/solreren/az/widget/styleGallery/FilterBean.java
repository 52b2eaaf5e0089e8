package com.solreren.az.widget.styleGallery;

import java.util.List;
import java.util.Map;

/**
 * The gallery filters sent from JS as "filtersData": each filter category keyed by its name, e.g.
 * "color" or "size".
 */
public class FilterBean {

    private Map<String, FilterMapBean> filters;

    public Map<String, FilterMapBean> getFilters() {
        return filters;
    }

    /**
     * One filter category: its name and its values. A tapped category is sent back to JS as JSON.
     */
    public static class FilterMapBean {

        private String name;
        private List<ValuesBean> values;

        public String getName() {
            return name;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        /**
         * One value of a category; selected values are listed on the filter strip.
         */
        public static class ValuesBean {

            private String name;
            private boolean selected;

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return selected;
            }
        }
    }
}
