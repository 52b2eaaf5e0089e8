// Stand-in for Afterpay's SDK (com.afterpay.android), which is not served here. A payment service
// is not rebuilt: the checkout intent only opens the checkout URL, and every result is read as a
// cancellation, never as paid.
package com.afterpay.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public final class Afterpay {

    private static String minimumAmount;
    private static String maximumAmount;
    private static String currency;
    private static Locale locale;
    private static AfterpayEnvironment environment;

    private Afterpay() {
    }

    public static void setConfiguration(String minimum, String maximum, String currencyCode,
                                        Locale locale, AfterpayEnvironment environment) {
        Afterpay.minimumAmount = minimum;
        Afterpay.maximumAmount = maximum;
        Afterpay.currency = currencyCode;
        Afterpay.locale = locale;
        Afterpay.environment = environment;
    }

    public static Intent createCheckoutIntent(Context context, String checkoutUrl) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(checkoutUrl));
    }

    /** No checkout completes here, so there is never a token. */
    public static String parseCheckoutSuccessResponse(Intent intent) {
        return null;
    }

    public static CancellationStatus parseCheckoutCancellationResponse(Intent intent) {
        return CancellationStatus.USER_INITIATED;
    }
}
