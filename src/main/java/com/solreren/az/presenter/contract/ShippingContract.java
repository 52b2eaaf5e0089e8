/*
 * Declares the shipping address step of checkout. The presenter takes its inputs through
 * setParams, loads data, saves or edits an address and continues checkout. The view redraws the
 * address form, shows errors and event state, and moves on to payment or back to order review.
 * Unlike the list contracts, the presenter extends no base type.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.Region;
import com.solreren.az.widget.StatusLayout;

import java.util.List;

public interface ShippingContract {
    interface View extends ApiView {
        /**
         * The selections and the addOrEdit flag are boxed types, so callers may pass null for any
         * of them.
         */
        void updateAddressView(List<Region> regions, Address address, Integer selectedCountry, Integer selectedState, String selectedCity, Boolean addOrEdit);

        void showErrorToast(String message, String likeCannotVersion);

        void setLoadingStatus(StatusLayout.Status status, Boolean error);

        void notifyEvent(EventType eventType, String param);

        void checkoutSuccess();

        /**
         * Receives the same address, payToken and uniqueId trio that the presenter takes in
         * setParams.
         */
        void toPayment(Address address, String payToken, String uniqueId);

        void backToReviewOrder(Address address);

        void showErrorMessage(boolean firstname, List<Integer> fields);

        void handleErrorMsg(int from, int error, String message);

        void toast(String checkEvent);

        void setEventDate(Boolean requestEventState, String errorTitle, String errorMsg);
    }

    interface Presenter {
        void initShippingGetData();

        void setParams(int type, Address address, String payToken, String uniqueId);

        void saveAddress(Address address, boolean updatedState);

        void editAddress(Address edit);

        void continueCheckout(String exitEvent);

        void updateEventDate(String startDate);
    }

}
