// Stand-in for Braintree's SDK (com.braintreepayments.api): a billing service is not rebuilt.
package com.braintreepayments.api.models;

public class PayPalRequest {

    private String localeCode;

    public PayPalRequest localeCode(String localeCode) {
        this.localeCode = localeCode;
        return this;
    }

    public String getLocaleCode() {
        return localeCode;
    }
}
