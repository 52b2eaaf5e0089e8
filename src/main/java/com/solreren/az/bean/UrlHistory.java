/*
 * Records one network request and its response as a Realm object keyed by request time. Every
 * public getter and setter goes through a matching realmGet$ or realmSet$ method. On a plain
 * instance those methods read or write the field directly, and a Realm proxy subclass can override
 * them to work against the database instead. The type field holds which of four request kinds the
 * record is, using the TYPE_ constants.
 */
package com.solreren.az.bean;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_solreren_az_bean_UrlHistoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 网络请求URL历史记录
 */
public class UrlHistory extends RealmObject implements Serializable, com_solreren_az_bean_UrlHistoryRealmProxyInterface {
    @Ignore
    public final static int TYPE_API = 1; //老API
    @Ignore
    public final static int TYPE_WEB = 2;//网页
    @Ignore
    public final static int TYPE_BASE_API = 3;//推荐位
    @Ignore
    public final static int TYPE_BASE_WEB = 4;//推荐位H5


    private int type;//1：老api  2: 网页 3:推荐位 4: H5
    private String method;       //方式
    private String url;         //API/网页H5
    /**
     * Filled only for requests that send a body, such as POST, per the existing note; otherwise it
     * stays at its default of null.
     */
    private String requestBody;//Post时需要
    /**
     * As the primary key, time must be unique per record, so two requests logged with the same
     * time value cannot be stored as separate records.
     */
    @PrimaryKey
    private long time;          //请求时间作为KEY
    private String body;        //返回体
    private int responseCode;   //返回码
    private String responseMsg; //返回信息
    private long responseTime;  //返回时间

    /**
     * Only a Realm proxy subclass passes the instanceof check, so for a plain new UrlHistory this
     * constructor does nothing.
     */
    public UrlHistory() {
        // Realm 代理对象需要注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Callers should go through these accessors rather than the fields, because on a managed Realm
     * proxy the data is not read from the Java fields.
     */
    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public String getMethod() {
        return realmGet$method();
    }

    public void setMethod(String method) {
        realmSet$method(method);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getRequestBody() {
        return realmGet$requestBody();
    }

    public void setRequestBody(String requestBody) {
        realmSet$requestBody(requestBody);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    public int getResponseCode() {
        return realmGet$responseCode();
    }

    public void setResponseCode(int responseCode) {
        realmSet$responseCode(responseCode);
    }

    public String getResponseMsg() {
        return realmGet$responseMsg();
    }

    public void setResponseMsg(String responseMsg) {
        realmSet$responseMsg(responseMsg);
    }

    public long getResponseTime() {
        return realmGet$responseTime();
    }

    public void setResponseTime(long responseTime) {
        realmSet$responseTime(responseTime);
    }

    /**
     * These plain implementations back unmanaged instances. Each one is a bare field read or write
     * with no checks, so null strings and any int or long are accepted.
     */
    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$method() {
        return method;
    }

    @Override
    public String realmGet$requestBody() {
        return requestBody;
    }

    @Override
    public int realmGet$responseCode() {
        return responseCode;
    }

    @Override
    public String realmGet$responseMsg() {
        return responseMsg;
    }

    @Override
    public long realmGet$responseTime() {
        return responseTime;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$method(String method) {
        this.method = method;
    }

    @Override
    public void realmSet$requestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public void realmSet$responseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public void realmSet$responseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    @Override
    public void realmSet$responseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
