/*
 * Stores a user's profile in Realm under user_id: name, email, login status, guest flag, language
 * and currency ids, language code and two cart totals. Apart from toString, which delegates to
 * JsonUtil.toJson, the class only gets and sets fields.
 */
package com.solreren.az.bean;

import com.solreren.az.utils.JsonUtil;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Profile extends RealmObject {

    /**
     * As the Realm primary key it must be unique. copyToRealm throws on a repeated id, while
     * copyToRealmOrUpdate replaces the stored row.
     */
    @PrimaryKey
    private String user_id;

    private String user_name;
    private String email;
    /**
     * An int code whose values are defined by its callers; the class places no limit on it.
     */
    private int loginStatus;
    /**
     * The accessors are named isGuest and setGuest rather than names matching the field.
     */
    private boolean isGuest;
    private int language_id;
    private int currency_id;
    private String lang_code;
    /**
     * Two separate cart counts: neither setter updates the other, and both read 0 when unset.
     */
    private int preLoginShoppingCartGoodsTotal;
    private int shoppingCartGoodsTotal;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

    public int getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(int currency_id) {
        this.currency_id = currency_id;
    }

    public String getLang_code() {
        return lang_code;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public int getPreLoginShoppingCartGoodsTotal() {
        return preLoginShoppingCartGoodsTotal;
    }

    public void setPreLoginShoppingCartGoodsTotal(int preLoginShoppingCartGoodsTotal) {
        this.preLoginShoppingCartGoodsTotal = preLoginShoppingCartGoodsTotal;
    }

    public int getShoppingCartGoodsTotal() {
        return shoppingCartGoodsTotal;
    }

    public void setShoppingCartGoodsTotal(int shoppingCartGoodsTotal) {
        this.shoppingCartGoodsTotal = shoppingCartGoodsTotal;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
