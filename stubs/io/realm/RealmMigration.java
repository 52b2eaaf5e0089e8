package io.realm;

/**
 * Stand-in for Realm's RealmMigration (io.realm): run by the stand-in Realm when a store is
 * opened with a newer schema version than it has.
 */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
