package io.realm;

/**
 * Stand-in for Realm's FieldAttribute (io.realm), used when a migration adds a field.
 */
public enum FieldAttribute {
    PRIMARY_KEY
}
