// Stand-in for Google Play services (com.google.android.gms.common.api): sign-in is not rebuilt.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 16;
}
