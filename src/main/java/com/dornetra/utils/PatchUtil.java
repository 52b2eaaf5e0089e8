/*
 * Loads the native bs-lib library at class initialization and exposes two static native methods,
 * each taking three file paths.
 */
package com.dornetra.utils;

/**
 * 制作差分包算法的实现
 */
public class PatchUtil {

    static {
        System.loadLibrary("bs-lib");
    }
    public native static int diff(String oldApkPath, String newApkPath, String patchPath);
    public native static int patch(String oldApkPath, String patchPath, String newApkPath);

}
