package io.realm;

/**
 * Stand-in for Realm's DynamicRealm (io.realm): the store as a migration sees it, by class name.
 */
public class DynamicRealm {

    private final RealmStore mStore;

    DynamicRealm(RealmStore store) {
        mStore = store;
    }

    public RealmSchema getSchema() {
        return mStore.schema;
    }

    /**
     * Deletes every stored object of the class.
     */
    public void delete(String className) {
        mStore.removeAll(className);
    }
}
