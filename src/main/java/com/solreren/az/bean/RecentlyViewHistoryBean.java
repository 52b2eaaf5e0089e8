/*
 * Holds one recently viewed product as a Realm record, keyed by a string primary key and carrying
 * item id, type, color, a long timestamp and a country. Every public getter and setter goes
 * through the realmGet$/realmSet$ accessors. When Realm returns a managed proxy object, the proxy
 * overrides those accessors, so reads and writes reach the stored row instead of the plain fields.
 * view_time is excluded from storage, so it lives only in memory on the instance it was set on.
 */
package com.solreren.az.bean;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_solreren_az_bean_RecentlyViewHistoryBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 最近浏览商品历史记录
 */
public class RecentlyViewHistoryBean extends RealmObject
        implements com_solreren_az_bean_RecentlyViewHistoryBeanRealmProxyInterface {

    private String id;
    private String color;
    private String type;
    private long time;
    /**
     * Not persisted, so getView_time returns null on any object read back from Realm until
     * setView_time is called on that instance.
     */
    @Ignore
    private String view_time;

    /**
     * Realm keeps this unique per row: saving another object with an equal key through an
     * update-style insert replaces the existing row instead of adding a second one.
     */
    @PrimaryKey
    private String primaryKey;
    private String country;
    /**
     * Realm needs a no-argument constructor to create instances; the context injection runs only
     * when the instance is a proxy subclass.
     */
    public RecentlyViewHistoryBean(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    /**
     * Parameter order is primaryKey, id, type, color, which differs from the field order; type and
     * color are both String, so swapping them at a call site compiles and silently stores the
     * values in the wrong columns.
     */
    public RecentlyViewHistoryBean( String primaryKey,String id, String type,String color, long time, String country) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values go through realmSet$ rather than straight into the fields, so a proxy subclass
        // writes them into its row.
        realmSet$primaryKey(primaryKey);
        realmSet$id(id);
        realmSet$type(type);
        realmSet$color(color);
        realmSet$time(time);
        realmSet$country(country);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public String getPrimaryKey() {
        return realmGet$primaryKey();
    }

    public void setPrimaryKey(String primaryKey) {
        realmSet$primaryKey(primaryKey);
    }

    public String getCountry() {
        return realmGet$country();
    }

    public void setCountry(String country) {
        realmSet$country(country);
    }

    public void setView_time(String view_time) {
        this.view_time=view_time;
    }

    public String getView_time() {
        return view_time;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$primaryKey() {
        return primaryKey;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$color(String value) {
        color = value;
    }

    @Override
    public void realmSet$country(String value) {
        country = value;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public void realmSet$primaryKey(String value) {
        primaryKey = value;
    }

    @Override
    public void realmSet$time(long value) {
        time = value;
    }

    @Override
    public void realmSet$type(String value) {
        type = value;
    }
}
