// Stand-in for Afterpay's SDK (com.afterpay.android), which is not served here.
package com.afterpay.android;

public enum CancellationStatus {
    USER_INITIATED,
    INVALID_CHECKOUT_URL
}
