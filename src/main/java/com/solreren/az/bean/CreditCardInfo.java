/*
 * Holds one card's number, expiration date and security code, set field by field or all at once
 * through the three-argument constructor. Being Serializable, it can be passed in an Intent or
 * Bundle. Nothing in this class checks the format of any value.
 */
package com.solreren.az.bean;

import java.io.Serializable;

/**
 * The card entered or scanned on the payment page. The expiration date is "MM/YY".
 */
public class CreditCardInfo implements Serializable {

    private String creditCardNumber;
    private String creditCardExpirationDate;
    private String creditCardSecureCode;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public CreditCardInfo() {
    }

    /**
     * Stores the arguments as given, in this order: number, expiration date, security code.
     */
    public CreditCardInfo(String creditCardNumber, String creditCardExpirationDate, String creditCardSecureCode) {
        this.creditCardNumber = creditCardNumber;
        this.creditCardExpirationDate = creditCardExpirationDate;
        this.creditCardSecureCode = creditCardSecureCode;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getCreditCardExpirationDate() {
        return creditCardExpirationDate;
    }

    public void setCreditCardExpirationDate(String creditCardExpirationDate) {
        this.creditCardExpirationDate = creditCardExpirationDate;
    }

    public String getCreditCardSecureCode() {
        return creditCardSecureCode;
    }

    public void setCreditCardSecureCode(String creditCardSecureCode) {
        this.creditCardSecureCode = creditCardSecureCode;
    }
}
