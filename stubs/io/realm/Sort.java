package io.realm;

/**
 * Stand-in for Realm's Sort (io.realm): the order for RealmQuery.sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
