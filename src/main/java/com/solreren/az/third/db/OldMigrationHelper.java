/*
 * Holds a debug flag, a log tag and two SQLite master table names, with no methods.
 */
package com.solreren.az.third.db;

public final class OldMigrationHelper {
    public static boolean DEBUG = false;
    private static String TAG = "OldMigrationHelper";
    private static final String SQLITE_MASTER = "sqlite_master";
    private static final String SQLITE_TEMP_MASTER = "sqlite_temp_master";
}
