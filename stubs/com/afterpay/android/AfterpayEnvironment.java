// Stand-in for Afterpay's SDK (com.afterpay.android), which is not served here. A payment service
// is not rebuilt: the checkout is never completed, so no order is ever paid through it.
package com.afterpay.android;

public enum AfterpayEnvironment {
    SANDBOX,
    PRODUCTION
}
