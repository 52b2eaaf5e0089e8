/*
 * One selectable country with its id, display name, country code, currency code and flag; it has
 * getters only.
 */
package com.solreren.az.bean;

public class Country {

    private int id;
    private String name;
    private String country_code;
    private String currency_code;
    private String flag;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getFlag() {
        return flag;
    }
}
