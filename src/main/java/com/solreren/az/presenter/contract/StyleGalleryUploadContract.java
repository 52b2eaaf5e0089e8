/*
 * Declares one upload call that takes a single parameter object, with a view that adds nothing to
 * ApiView.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.StyleGalleryUploadParameter;

public interface StyleGalleryUploadContract {
    interface View extends ApiView {
    }

    interface Presenter {
        void styleGalleryUpload(StyleGalleryUploadParameter parameter);
    }
}
