// Stand-in for Braintree's SDK (com.braintreepayments.api): a billing service is not rebuilt.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
