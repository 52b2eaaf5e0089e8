/*
 * Exposes an address check's tax-tip flag and error tips. With no setters or constructor, the
 * fields stay false and null unless something writes them directly.
 */
package com.solreren.az.bean;

import java.util.List;

public class CheckAddressResult {

    private boolean canada_tax_tip;

    private List<ErrorTipBean> error_tips;

    public boolean getCanada_tax_tip() {
        return canada_tax_tip;
    }

    public List<ErrorTipBean> getError_tips() {
        return error_tips;
    }
}
