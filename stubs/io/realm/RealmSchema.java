package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's RealmSchema (io.realm): the classes of one stand-in Realm store.
 */
public class RealmSchema {

    private final RealmStore mStore;
    private final Map<String, RealmObjectSchema> mClasses = new HashMap<>();

    RealmSchema(RealmStore store) {
        mStore = store;
    }

    /**
     * Every model class of the app is part of the schema, so a class the in-memory store has not
     * met yet is added on first request rather than reported missing.
     */
    public RealmObjectSchema get(String className) {
        RealmObjectSchema schema = mClasses.get(className);
        return schema != null ? schema : create(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(mStore, className);
        mClasses.put(className, schema);
        return schema;
    }
}
