/*
 * Declares a wedding content presenter with one fetch call per topic. getWeddingSeason and
 * getSilhouetteGuideDetail take a string key, and findSilhouette takes a parameter map. The view
 * adds nothing to ApiView.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

import java.util.Map;

public interface WeddingDressMiddleContract {
    interface View extends ApiView {
    }

    interface Presenter {
        void getWeddingDressMiddle();
        void getWeddingGowns();
        void getWeddingFabricFacts();
        void getWeddingThemeIdeas();
        void getWhatToWear();
        void getSpringCollection();
        void getWeddingSeason(String season);
        void getWeddingVeilGuide();
        void getSilhouetteGuide();
        void getSilhouetteGuideDetail(String guideDetail);
        void findSilhouette(Map<String, String> param);
    }
}
