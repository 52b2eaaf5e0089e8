package com.solreren.az.utils;

import android.text.TextUtils;

import com.solreren.az.bean.Country;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries the shop sells to and the one the app currently uses. The current country code is
 * kept in KV "country_code"; it sets the web domain (.com/.ca), the x-countryCode header and the
 * currency.
 */
public class CountryCache {

    /**
     * The shop's two countries. flag is the name of the flag drawable the country list shows.
     */
    private static final String DEFAULT_COUNTRIES = "["
            + "{\"id\":1,\"name\":\"United States\",\"country_code\":\"US\",\"currency_code\":\"USD\",\"flag\":\"flag_us\"},"
            + "{\"id\":2,\"name\":\"Canada\",\"country_code\":\"CA\",\"currency_code\":\"CAD\",\"flag\":\"flag_ca\"}"
            + "]";

    private static final String DEFAULT_COUNTRY_CODE = "US";

    private static List<Country> sCountries = new ArrayList<>();
    private static String sCountryCode = DEFAULT_COUNTRY_CODE;

    /**
     * Loads the country list. Config.initHost runs it at start-up, then sets the stored code.
     */
    public static void init() {
        List<Country> countries = JsonUtil.fromJson(DEFAULT_COUNTRIES, new TypeToken<List<Country>>() {
        }.getType());
        sCountries = countries != null ? countries : new ArrayList<>();
    }

    public static List<Country> getCountries() {
        return sCountries;
    }

    /**
     * The known country with this code, or null.
     */
    public static Country getCountry(String countryCode) {
        for (Country country : sCountries) {
            if (TextUtils.equals(country.getCountry_code(), countryCode)) {
                return country;
            }
        }
        return null;
    }

    /**
     * The current country; the first known one when the current code is unknown.
     */
    public static Country getCurrentCountry() {
        Country country = getCountry(sCountryCode);
        if (country == null && !sCountries.isEmpty()) {
            country = sCountries.get(0);
        }
        return country;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    /**
     * Makes code the current country and stores it. An empty code is ignored.
     */
    public static void setCountryCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        sCountryCode = code;
        KVUtils.putString("country_code", code);
    }

    public static String getCurrencyCode() {
        Country country = getCurrentCountry();
        return country == null ? null : country.getCurrency_code();
    }

    public static boolean isCAD() {
        return TextUtils.equals("CAD", getCurrencyCode());
    }
}
