/*
 * Declares an empty final class with no members or behavior.
 */
package com.solreren.az.third.db;

public final class MigrationHelper {

}
