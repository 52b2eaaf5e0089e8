package io.realm;

/**
 * Stand-in for the interface Realm's annotation processor generates for
 * bean.RecentlyViewHistoryBean. The accessors are the bean's persisted fields.
 */
public interface com_solreren_az_bean_RecentlyViewHistoryBeanRealmProxyInterface {

    String realmGet$color();

    void realmSet$color(String value);

    String realmGet$country();

    void realmSet$country(String value);

    String realmGet$id();

    void realmSet$id(String value);

    String realmGet$primaryKey();

    void realmSet$primaryKey(String value);

    String realmGet$type();

    void realmSet$type(String value);

    long realmGet$time();

    void realmSet$time(long value);
}
