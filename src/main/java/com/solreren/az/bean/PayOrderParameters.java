/*
 * Builds the pay request body through setters only: a payment id and a PaymentBodyBean holding a
 * nonce and a card. CardBean keeps the card number, the expiry month and year and the security
 * code, all as strings. No getters exist, so nothing in this code reads the values back.
 */
package com.solreren.az.bean;

/**
 * Body of the pay request.
 */
public class PayOrderParameters {

    private String payment_id;
    private PaymentBodyBean payment_body;

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setPayment_body(PaymentBodyBean payment_body) {
        this.payment_body = payment_body;
    }

    public static class PaymentBodyBean {

        /**
         * The nonce and the card are set independently; both may be set, and neither is checked
         * against the other.
         */
        private String nonce;
        private CardBean card;

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public void setCard(CardBean card) {
            this.card = card;
        }

        public static class CardBean {

            private String card_number;
            private String expire_month;
            private String expire_year;
            /**
             * Stored as given, with no length or digit check here.
             */
            private String security_code;

            public void setCard_number(String card_number) {
                this.card_number = card_number;
            }

            public void setExpire_month(String expire_month) {
                this.expire_month = expire_month;
            }

            public void setExpire_year(String expire_year) {
                this.expire_year = expire_year;
            }

            public void setSecurity_code(String security_code) {
                this.security_code = security_code;
            }
        }
    }
}
