package com.solreren.az.utils;

import com.solreren.az.bean.UriBean;

/**
 * Events from the pages of the showroom and style gallery detail pagers to their activity.
 */
public interface ViewPagerEventListener {

    /**
     * A page became the current one. data is the page's bean; loadData asks for its detail.
     */
    void onViewSelected(boolean loadData, Object data);

    void onItemClicked(String value);

    void onColorClicked();

    void onColorClicked(UriBean uri);

    void onOrderSwatchClicked(String value);

    void onRemoveClicked(String id);

    void onLikeClicked(String id, int position);
}
