package io.realm;

/**
 * Stand-in for Realm's RealmObjectSchema (io.realm): one class of a stand-in Realm store. The
 * stored objects are instances of the model class, so the class decides which fields exist and
 * which is the primary key. Adding or removing a field leaves that field at its default value on
 * every stored object, as a migration does in Realm.
 */
public class RealmObjectSchema {

    private final RealmStore mStore;
    private final String mClassName;

    RealmObjectSchema(RealmStore store, String className) {
        mStore = store;
        mClassName = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        mStore.resetField(mClassName, fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        mStore.resetField(mClassName, fieldName);
        return this;
    }
}
