/*
 * Declares a style gallery detail presenter that loads by style id. Its view builds views from an
 * image list and a title.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

import java.util.List;

public interface StyleGalleryDetailContract {
    interface View extends ApiView {
        void createViews(List<String> images, String title);
    }

    interface Presenter {
        void initLoad(String builder, List<String> type);
        void getStyleGalleryDetail(String styleId);
    }
}
