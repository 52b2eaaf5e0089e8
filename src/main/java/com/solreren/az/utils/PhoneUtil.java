package com.solreren.az.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device identifiers. The app reads no IMEI; the build fingerprint takes its place.
 */
public class PhoneUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getFingerPrint() {
        return Build.FINGERPRINT;
    }
}
