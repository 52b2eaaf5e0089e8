// Stand-in for Braintree's SDK (com.braintreepayments.api): a billing service is not rebuilt.
package com.braintreepayments.api.models;

public class BraintreeRequestCodes {

    public static final int PAYPAL = 13591;
}
