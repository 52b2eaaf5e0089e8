// Stand-in for Braintree's SDK (com.braintreepayments.api): a billing service is not rebuilt.
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener {
    void onCancel(int requestCode);
}
