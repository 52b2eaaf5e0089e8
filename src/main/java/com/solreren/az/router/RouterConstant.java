/*
 * Holds the strings RouterUtil matches on: path prefixes that pick a destination, the two web
 * schemes, and Bundle keys for start type, request code and shipping cost.
 */
package com.solreren.az.router;

public class RouterConstant {
    /**
     * Concatenates to a scheme plus host for app links.
     */
    public static final String DOMAIN              = "shopapp" + "://"+"www.shop.example";
    public static final String PATH_HOME           = "main";
    public static final String PATH_WEB            = "web";
    /**
     * The trailing slash belongs to the prefix, so RouterUtil strips both and keeps only the name
     * after it.
     */
    public static final String PATH_REACT          = "react/";
    public static final String PATH_NATIVE_METHOD  = "native/";
    public static final String MESSAGE             = "message";
    public static final String SHOPPING_CART       = "cart";

    public static final String SCHEME_HTTP  = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String START_TYPE = "startType";
    public static final String REQUEST_CODE_KEY = "requestCode";
    public static final String SHIPPING_COST = "shippingCost";

}
