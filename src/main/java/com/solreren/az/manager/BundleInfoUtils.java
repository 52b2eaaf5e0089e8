/*
 * Persists React Native bundle metadata as JSON strings in key-value storage through Gson. The
 * installed module list is kept under one key and a pending download record under another. Readers
 * return null, -1 or an empty map instead of throwing when data is missing or malformed. The
 * download getters expose the version and directories only after checkDownloadSha1 re-hashes every
 * recorded zip, so an incomplete or altered download reads as absent.
 */
package com.solreren.az.manager;

import android.text.TextUtils;

import com.solreren.az.bean.rn.RNBundleInfo;
import com.solreren.az.bean.rn.SavedDownloadInfo;
import com.solreren.az.utils.FileUtil;
import com.solreren.az.utils.KVUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BundleInfoUtils {

  /**
   * Returns null both when nothing is stored and when parsing throws, so callers cannot tell the
   * two cases apart.
   */
  public static List<RNBundleInfo> getLocalModuleInfoList() {
    String localModuleInfoStr =
        KVUtils.getString("key_bundleinfos");
    if (TextUtils.isEmpty(localModuleInfoStr)) {
      return null;
    }
    List<RNBundleInfo> list = null;
    try {
      list = new Gson()
          .fromJson(localModuleInfoStr,
              new TypeToken<List<RNBundleInfo>>() {
              }.getType());
    } catch (Exception ex) {
    }
    return list;
  }

  public static void saveLocalModuleInfoList(List<RNBundleInfo> bundleInfoList) {
    // A null list is stored as an empty string, which getLocalModuleInfoList then reports as null.
    KVUtils.putString("key_bundleinfos", bundleInfoList != null ? new Gson().toJson(bundleInfoList) : "");
  }

  /**
   * Reads only the first entry's main version, which relies on checkModuleInfos having made all
   * entries share it. Returns -1 when no list is stored.
   */
  public static long getLocalMainVersion() {
    long currentVersion = -1;
    try {
      List<RNBundleInfo> localInfos = getLocalModuleInfoList();
      if (localInfos != null && !localInfos.isEmpty()) {
        currentVersion = localInfos.get(0).getMainVersion();
      }
    } catch (Exception ex) {
    }
    return currentVersion;
  }

  public static Map<String, String> getLocalModulesSha1() {
    Map<String, String> result = new HashMap<>();
    String localModuleInfoStr = KVUtils.getString("key_bundleinfos");
    if (TextUtils.isEmpty(localModuleInfoStr)) {
      return result;
    }
    try {
      List<RNBundleInfo> localModuleInfos = new Gson().fromJson(localModuleInfoStr, new TypeToken<List<RNBundleInfo>>() {
      }.getType());
      result = new HashMap<>();
      for (RNBundleInfo moduleInfo : localModuleInfos) {
        result.put(moduleInfo.getName(), moduleInfo.getCheckCode());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }


  public static void saveDownloadInfo(SavedDownloadInfo info) {
    KVUtils.putString("key_downloadinfos", info != null ? new Gson().toJson(info) : "");
  }

  public static SavedDownloadInfo getDownloadInfo() {
    String localModuleInfoStr = KVUtils.getString("key_downloadinfos");
    return new Gson().fromJson(localModuleInfoStr, SavedDownloadInfo.class);
  }

  /**
   * The stored main version is a string and is parsed only after the zip hashes verify. A failed
   * check or a NumberFormatException gives -1: "12" with good hashes gives 12, while "12a" gives
   * -1.
   */
  public static long getDownloadMainVersion() {
    long currentVersion = -1;
    SavedDownloadInfo downloadInfo = getDownloadInfo();
    if (downloadInfo != null) {
      try {
        if (checkDownloadSha1()) {
          currentVersion = Long.parseLong(downloadInfo.getMainVersion());
        }
      } catch (Exception e) {
      }
    }
    return currentVersion;
  }

  /**
   * Keys are zip file paths and values are their expected SHA-1. Every entry must name an existing
   * file whose hash matches, and the first mismatch returns false. A null or empty map also
   * returns false, so a record without hashes never verifies.
   */
  public static boolean checkDownloadSha1() {
    SavedDownloadInfo info = getDownloadInfo();
    if (info == null) {
      return false;
    }
    Map<String, String> sha1s = info.getSha1s();
    if (sha1s != null && !sha1s.isEmpty()) {
      Set<String> set = sha1s.keySet();
      Iterator<String> it = set.iterator();
      while (it.hasNext()) {
        String bundleZip = it.next();
        String sha = sha1s.get(bundleZip);
        if (!TextUtils.isEmpty(bundleZip) && new File(bundleZip).exists() && TextUtils.equals(sha, FileUtil.getFileSha1(new File(bundleZip)))) {
          continue;
        }
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the recorded zip directory only when checkDownloadSha1 passes, otherwise null.
   * getDownloadScriptDir follows the same rule for the script directory.
   */
  public static String getDownloadZipDir() {
    SavedDownloadInfo info = getDownloadInfo();
    if (info != null) {
      try {
        return checkDownloadSha1() ? info.getZipDir() : null;
      } catch (Exception e) {
      }
    }
    return null;
  }

  public static String getDownloadScriptDir() {
    SavedDownloadInfo info = getDownloadInfo();
    if (info != null) {
      try {
        return checkDownloadSha1() ? info.getScriptDir() : null;
      } catch (Exception e) {
      }
    }
    return null;
  }
}
