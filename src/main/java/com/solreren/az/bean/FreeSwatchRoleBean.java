/*
 * Holds a list of named options one level down, under data. Each getter returns the stored
 * reference as is, so callers must handle a null data or a null options list.
 */
package com.solreren.az.bean;

import java.util.List;

public class FreeSwatchRoleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OptionsBean> options;

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
