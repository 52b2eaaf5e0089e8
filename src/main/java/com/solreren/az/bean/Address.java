package com.solreren.az.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A shipping or billing address. The server sends address1/address2 and reads address_1/address_2,
 * which are filled from address1/address2 just before an address is sent. consignee is the full
 * name the server keeps; parseNameByConsignee splits it into first and last name.
 */
public class Address implements Serializable, Cloneable {

    private String address_id;
    private String address_type;
    private String consignee;
    private String first_name;
    private String last_name;
    private String address1;
    private String address2;
    private String address_1;
    private String address_2;
    private String city_text;
    private String province;
    private String province_code;
    private String country;
    private String country_code;
    private String zip_code;
    private String phone;
    private String order_sn;
    private boolean check_by_goods;

    /**
     * Splits consignee at its last space, as the address form splits the name: "Mary Ann Lee"
     * gives first name "Mary Ann" and last name "Lee". A single word becomes the first name and
     * leaves the last name empty. An empty consignee changes nothing.
     */
    public void parseNameByConsignee() {
        if (TextUtils.isEmpty(consignee)) {
            return;
        }
        String name = consignee.trim();
        int index = name.lastIndexOf(' ');
        if (index < 0) {
            first_name = name;
            last_name = "";
        } else {
            first_name = name.substring(0, index).trim();
            last_name = name.substring(index + 1);
        }
    }

    /**
     * Two addresses are equal when the fields of the address form match; the server id and type,
     * and what is only set for a request, are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Address)) {
            return false;
        }
        Address other = (Address) o;
        return TextUtils.equals(first_name, other.first_name)
                && TextUtils.equals(last_name, other.last_name)
                && TextUtils.equals(address1, other.address1)
                && TextUtils.equals(address2, other.address2)
                && TextUtils.equals(city_text, other.city_text)
                && TextUtils.equals(province, other.province)
                && TextUtils.equals(province_code, other.province_code)
                && TextUtils.equals(country, other.country)
                && TextUtils.equals(country_code, other.country_code)
                && TextUtils.equals(zip_code, other.zip_code)
                && TextUtils.equals(phone, other.phone);
    }

    @Override
    public int hashCode() {
        int result = 17;
        for (String s : new String[]{first_name, last_name, address1, address2, city_text, province,
                province_code, country, country_code, zip_code, phone}) {
            result = 31 * result + (s == null ? 0 : s.hashCode());
        }
        return result;
    }

    /**
     * A shallow copy; all fields are Strings or a boolean, so the copy is independent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress_type() {
        return address_type;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public String getCity_text() {
        return city_text;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setCheck_by_goods(boolean check_by_goods) {
        this.check_by_goods = check_by_goods;
    }
}
