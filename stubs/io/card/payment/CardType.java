// Stand-in for card.io's card type (io.card.payment), told from the number's leading digits.
package io.card.payment;

public enum CardType {
    AMEX("AmEx"),
    DINERSCLUB("DinersClub"),
    DISCOVER("Discover"),
    JCB("JCB"),
    MASTERCARD("MasterCard"),
    VISA("Visa"),
    UNKNOWN("Unknown");

    public final String name;

    CardType(String name) {
        this.name = name;
    }

    /**
     * Prefix checks only; card.io also has Maestro and INSUFFICIENT_DIGITS, for numbers too short
     * to tell, which this stub never returns.
     */
    static CardType fromCardNumber(String number) {
        if (number == null || number.isEmpty()) {
            return UNKNOWN;
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return AMEX;
        }
        if (number.startsWith("36") || number.startsWith("38") || number.startsWith("300") || number.startsWith("305")) {
            return DINERSCLUB;
        }
        if (number.startsWith("6011") || number.startsWith("65")) {
            return DISCOVER;
        }
        if (number.startsWith("35")) {
            return JCB;
        }
        if (number.charAt(0) == '5' || number.startsWith("2")) {
            return MASTERCARD;
        }
        if (number.charAt(0) == '4') {
            return VISA;
        }
        return UNKNOWN;
    }
}
