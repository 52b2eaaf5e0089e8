/*
 * Holds a list of DressFinderGoodsBean items, returned without copying and without a null check.
 */
package com.solreren.az.bean;

import java.util.List;

public class GoodsListContentBean {

    private List<DressFinderGoodsBean> prodList;

    public List<DressFinderGoodsBean> getProdList() {
        return prodList;
    }
}
