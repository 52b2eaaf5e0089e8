// Stand-in for Braintree's PayPal flow (com.braintreepayments.api): a billing service is not
// rebuilt. Every billing agreement request ends as cancelled by the user; nothing is ever paid.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {

    public static final int BILLING_AGREEMENT_REQUEST_CODE = 13591;

    public static void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
        Object host = fragment.getHostActivity();
        if (host instanceof BraintreeCancelListener) {
            new Handler(Looper.getMainLooper()).post(() ->
                    ((BraintreeCancelListener) host).onCancel(BILLING_AGREEMENT_REQUEST_CODE));
        }
    }
}
