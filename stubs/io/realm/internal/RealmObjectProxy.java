package io.realm.internal;

/**
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy, not runnable on the JVM here. The
 * stand-in Realm makes no proxy classes, so no bean instance ever implements it.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
