/*
 * Declares tracking of one shipment, keyed by an order id and a second id string.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

public interface OrderTrackingContract {

    interface View extends ApiView {

    }

    interface Presenter {
        /**
         * 单号跟踪
         */
        public void trackGoods(String orderId, String id);
    }
}
