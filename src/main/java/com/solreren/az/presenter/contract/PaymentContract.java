/*
 * Declares the payment screen, where the view does more than display data. It verifies the credit
 * card and checks the address, returning booleans, and it shows error dialogs and toasts, scrolls
 * and reports loading status. It also receives the result of order creation or update along with
 * the order parameters, payment type, card and card token. The presenter takes its inputs through
 * setParams, loads data with initGetData, and continues checkout with a mode, a card, an address
 * and an integer subtotal.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CreateOrderResult;
import com.solreren.az.bean.CreditCardInfo;
import com.solreren.az.bean.OrderParameters;
import com.solreren.az.bean.Region;
import com.solreren.az.bean.UpdateOrderResult;
import com.solreren.az.widget.StatusLayout;

import java.util.List;

public interface PaymentContract {

    interface View extends ApiView {
        /**
         * The countryId, areaIndex and enable parameters are boxed types, so null is a possible
         * value for each of them.
         */
        void updateAddressView(List<Region> regionList, Address address, Integer countryId,
                               Integer areaIndex, Boolean enable);

        /**
         * Payment types arrive as an int array, with card number and expiry as separate strings.
         */
        void updatePaymentView(int[] payTypes, CreditCardInfo card, String cardNumber, String cardExpire);

        void onUpdateOrderSuccess(UpdateOrderResult result, OrderParameters orderParameters,
                                  int paymentType, CreditCardInfo card, String cardToken);

        void showErrorDialog(String title, String message);

        boolean verifyCreditCard();

        void onCreateOrderSuccess(CreateOrderResult result, OrderParameters orderParameters,
                                  int paymentType, CreditCardInfo card, String cardToken);

        void handleErrorMsg(int operation, int code, String msg);

        void scroll(boolean toPay);

        void setLoadingStatus(StatusLayout.Status success, Boolean aBoolean);

        boolean checkAddress();

        void toast(String msg);
    }

    interface Presenter {
        void setParams(int countryId, Address address, String code, String payment, int shipping, CreditCardInfo creditCard, String token);

        void initGetData();

        void continueCheckout(int mode, CreditCardInfo creditCardInfo, Address address, int subTotal);
    }
}
