package io.realm;

/**
 * Stand-in for Realm's RealmObject (io.realm), not runnable on the JVM here. An object is managed
 * while it sits in a stand-in Realm's store; the link is transient, so Gson and Java
 * serialization skip it.
 */
public abstract class RealmObject {

    transient RealmStore realm$store;

    /**
     * Removes this managed object from its Realm. Like Realm, it needs a write transaction.
     */
    public void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalStateException("This object is not managed by a Realm or was already deleted.");
        }
        Realm.checkInTransaction(realm$store);
        realm$store.remove(this);
    }
}
