/*
 * Logging entry points whose bodies are empty, so every message passed to them, including timer
 * and share logs, is dropped.
 */
package com.solreren.az.utils;

public class L {
    public static final String TAG = "SolrerenApp";
    public static final String TAG_REACT = "AzReact";

    public static void v(String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void d(String msg) {
    }

    public static void e(String msg) {
    }

}
