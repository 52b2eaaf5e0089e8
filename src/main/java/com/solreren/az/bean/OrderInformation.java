/*
 * Gathers an order's shipping address, party, fees, goods and payment details. Goods are grouped
 * under OrderGoodsBean entries, each with a currency symbol and a list of OrderGoodsListBean
 * groups. After creation, only the payment id can be changed, through PaymentInformationBean.
 */
package com.solreren.az.bean;

import java.util.List;

public class OrderInformation {

    private Address shipping_address;
    private BridalParty party;
    private OrderFee order_fee;
    private List<OrderGoodsBean> order_goods;
    private PaymentInformationBean payment_information;

    public Address getShipping_address() {
        return shipping_address;
    }

    public BridalParty getParty() {
        return party;
    }

    public OrderFee getOrder_fee() {
        return order_fee;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public PaymentInformationBean getPayment_information() {
        return payment_information;
    }

    public static class OrderGoodsBean {

        /**
         * One symbol covers all the groups in this bean's goods list.
         */
        private String currency_symbol;
        private List<OrderGoodsListBean> goods;

        public String getCurrency_symbol() {
            return currency_symbol;
        }

        public List<OrderGoodsListBean> getGoods() {
            return goods;
        }
    }

    public static class PaymentInformationBean {

        private String payment_id;
        /**
         * Has no setter, so changing the id through setPayment_id leaves payment_info holding its
         * old text.
         */
        private String payment_info;

        public String getPayment_id() {
            return payment_id;
        }

        public void setPayment_id(String payment_id) {
            this.payment_id = payment_id;
        }

        public String getPayment_info() {
            return payment_info;
        }
    }
}
