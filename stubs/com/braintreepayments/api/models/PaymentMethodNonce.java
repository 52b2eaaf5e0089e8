// Stand-in for Braintree's SDK (com.braintreepayments.api): a billing service is not rebuilt, and
// the stand-in never creates a nonce.
package com.braintreepayments.api.models;

public abstract class PaymentMethodNonce {

    protected String nonce;

    public String getNonce() {
        return nonce;
    }
}
