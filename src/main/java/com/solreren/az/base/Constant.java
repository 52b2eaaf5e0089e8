package com.solreren.az.base;

/**
 * App-wide values. The hosts and the device metrics are filled in by Config at start-up
 * (updateHost, initDeviceInfo, updateDeviceIds) and read everywhere else.
 */
public class Constant {

    public static class Api {
        /**
         * API host, e.g. "https://apix.storefront.example" or the host picked in the URL
         * configuration screen.
         */
        public static String HOST;
        /**
         * HOST + "/1.0/", the Retrofit base URL.
         */
        public static String BASE_URL;
    }

    public static class WebView {
        /**
         * Web host the WebView pages are built on (CommonUtil.getWebUrl).
         */
        public static String HOST;
        /**
         * ".com" for the US, ".ca" otherwise.
         */
        public static String DOMAIN;
    }

    public static class Device {
        public static int sWidth;
        public static int sHeight;
        public static int statusBarHeightInt;
        public static int touchSlop;
        public static String IMEI;
        public static String androidId;

        /**
         * Prices and dates from the server are in Los Angeles time.
         */
        public static final String LATimeZone = "America/Los_Angeles";

        /**
         * Names of the framework resources read with getIdentifier(name, "dimen"/"bool", "android").
         */
        public static final String statusBarHeight = "status_bar_height";
        public static final String navigationBarHeight = "navigation_bar_height";
        public static final String configShowNavigationBar = "config_showNavigationBar";

        /**
         * The hidden SystemProperties class and the property that overrides the navigation bar
         * ("1" hides it, "0" shows it).
         */
        public static final String systemProperties = "android.os.SystemProperties";
        public static final String navigationBarOverride = "qemu.hw.mainkeys";
    }
}
