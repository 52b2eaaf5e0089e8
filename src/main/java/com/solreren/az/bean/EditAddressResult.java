/*
 * Answer to an address save, carrying only the resulting address_id.
 */
package com.solreren.az.bean;

public class EditAddressResult {

    private String address_id;

    public String getAddress_id() {
        return address_id;
    }
}
