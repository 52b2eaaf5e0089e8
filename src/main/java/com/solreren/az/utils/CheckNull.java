/*
 * Each isNull treats null and zero size alike, so callers need a single test; each notNull is its
 * exact negation. For example, an empty ArrayList gives isNull true and notNull false.
 */
package com.solreren.az.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for the lists, maps and arrays the app receives from the server.
 */
public class CheckNull {

    public static boolean isNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNull(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNull(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean notNull(Collection<?> collection) {
        return !isNull(collection);
    }

    public static boolean notNull(Map<?, ?> map) {
        return !isNull(map);
    }

    public static boolean notNull(Object[] array) {
        return !isNull(array);
    }
}
