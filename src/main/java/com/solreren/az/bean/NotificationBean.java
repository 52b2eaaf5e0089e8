/*
 * Persists one notification in Realm, keyed by notification_id, together with two nested objects
 * that Realm is told to skip. Each skipped object has a companion string field holding its JSON.
 * Call objToJson before the bean is written, or the nested objects are not saved. Call jsonToObj
 * after the bean is read, or they stay null. Equality and hashing rest on the id alone.
 */
package com.solreren.az.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class NotificationBean extends RealmObject {

    /**
     * The primary key is also the sole input to equals and hashCode, so two beans with the same id
     * count as equal whatever their other fields hold.
     */
    @PrimaryKey
    private String notification_id;
    private String title;
    private String body;
    private String img_url;
    private String create_time;
    /**
     * Not stored by Realm; it survives a save only as the JSON in uri_data.
     */
    @Ignore
    private UriBean uri;
    private String uri_data;
    /**
     * Also skipped by Realm; its stored form is the JSON in appsflyer_info_data.
     */
    @Ignore
    private AppsFlyerInfoBean appsflyer_info;
    private String appsflyer_info_data;
    private boolean read;
    private String order_dotted_module;
    private String order_dotted_value;

    private String user_id;

    /**
     * Copies both nested objects into their JSON strings. A null object leaves its string as it
     * was instead of clearing it, so nulling uri and then saving keeps the old uri_data.
     */
    public void objToJson() {
        uriObjToJson();
        appsFlyerInfoObjToJson();
    }

    private void uriObjToJson() {
        Gson gson = new Gson();
        if (null != uri) {
            // The anonymous TypeToken subclass hands Gson the declared type to write.
            uri_data = gson.toJson(uri, new TypeToken<UriBean>() {
            }.getType());
        }
    }

    private void appsFlyerInfoObjToJson() {
        Gson gson = new Gson();
        if (null != appsflyer_info) {
            appsflyer_info_data = gson.toJson(appsflyer_info, new TypeToken<AppsFlyerInfoBean>() {
            }.getType());
        }
    }

    /**
     * Rebuilds both nested objects from their strings. A null or empty string leaves the object
     * untouched, and malformed JSON makes Gson throw.
     */
    public void jsonToObj() {
        uriJsonToObj();
        appsFlyerInfoJsonToObj();
    }

    private void uriJsonToObj() {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(uri_data)) {
            uri = gson.fromJson(uri_data, new TypeToken<UriBean>() {
            }.getType());
        }
    }

    private void appsFlyerInfoJsonToObj() {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(appsflyer_info_data)) {
            appsflyer_info = gson.fromJson(appsflyer_info_data, new TypeToken<AppsFlyerInfoBean>() {
            }.getType());
        }
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public UriBean getUri() {
        return uri;
    }

    public void setUri(UriBean uri) {
        this.uri = uri;
    }

    public AppsFlyerInfoBean getAppsflyer_info() {
        return appsflyer_info;
    }

    public void setAppsflyer_info(AppsFlyerInfoBean appsflyer_info) {
        this.appsflyer_info = appsflyer_info;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getOrder_dotted_module() {
        return order_dotted_module;
    }

    public void setOrder_dotted_module(String order_dotted_module) {
        this.order_dotted_module = order_dotted_module;
    }

    public String getOrder_dotted_value() {
        return order_dotted_value;
    }

    public void setOrder_dotted_value(String order_dotted_value) {
        this.order_dotted_value = order_dotted_value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationBean that = (NotificationBean) o;
        // TextUtils.equals treats two null ids as equal; the other bean's id is read through its
        // getter.
        return TextUtils.equals(notification_id,that.getNotification_id());
    }

    @Override
    public int hashCode() {
        String id = getNotification_id();
        // A null id hashes to 0, which keeps hashCode consistent with equals for beans that have
        // no id.
        return id == null ? 0 : id.hashCode();
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
