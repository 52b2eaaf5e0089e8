/*
 * Holds a product list, a total count that is stored apart from the list and not derived from it,
 * and flash sale timer info.
 */
package com.solreren.az.bean;

import java.util.List;

public class ProductBean {

    private int total;
    private List<Product> list;
    private TimerInfo flash_sale_info;

    public int getTotal() {
        return total;
    }

    public List<Product> getList() {
        return list;
    }

    public TimerInfo getFlash_sale_info() {
        return flash_sale_info;
    }
}
