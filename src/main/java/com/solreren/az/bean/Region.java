/*
 * Holds a country id and name with a list of child regions, each with its own id and name. Ids are
 * strings, so matching a chosen child to its parent means comparing strings. children may be null
 * when unset.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * A country with its states, for the address form.
 */
public class Region {

    private String id;
    private String name;
    private List<ChildrenBean> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
