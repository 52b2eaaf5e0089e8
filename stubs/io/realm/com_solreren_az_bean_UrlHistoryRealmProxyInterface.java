package io.realm;

/**
 * Stand-in for the interface Realm's annotation processor generates for bean.UrlHistory. The
 * accessors are the bean's persisted fields.
 */
public interface com_solreren_az_bean_UrlHistoryRealmProxyInterface {

    String realmGet$body();

    void realmSet$body(String value);

    String realmGet$method();

    void realmSet$method(String value);

    String realmGet$requestBody();

    void realmSet$requestBody(String value);

    String realmGet$responseMsg();

    void realmSet$responseMsg(String value);

    String realmGet$url();

    void realmSet$url(String value);

    int realmGet$responseCode();

    void realmSet$responseCode(int value);

    int realmGet$type();

    void realmSet$type(int value);

    long realmGet$responseTime();

    void realmSet$responseTime(long value);

    long realmGet$time();

    void realmSet$time(long value);
}
