/*
 * Installs React Native bundles from zipped modules, taken either from app assets or from a
 * verified download, into a shared script directory, and records their metadata through
 * BundleInfoUtils. checkLocalBundles keeps the stored module list when it passes the SHA-1 and
 * main-version checks and is not older than the assets or the download. Otherwise copyZipsToLocal
 * clears the stored list, picks the newer source and hands it to useNewBundle. useNewBundle
 * unzips, renames, copies and verifies each module, then saves the list and deletes stale sibling
 * folders. mainBundleInfo caches the main module entry.
 */
package com.solreren.az.manager;

import android.content.Context;
import android.text.TextUtils;

import com.solreren.az.base.Config;
import com.solreren.az.bean.rn.RNBundleInfo;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.FileUtil;
import com.solreren.az.utils.L;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RNBundleManager {

  public static final String BUNDLE_FILE_NAME_SUFFIX = ".jsbundle";
  public static final String MAIN_VERSION_FILE_NAME = "version";
  public static final String MAIN_MODULE_NAME = "main";
  public static final String COMMON_MODULE_NAME = "common";
  /**
   * Name of the JSON file holding a module's RNBundleInfo, looked up in each assets module folder
   * and next to each zip.
   */
  public static final String MODULE_KEY_NAME = "module";

  private static final String TAG = "RNBundleManager";

  private static final String RN_BUNDLE_ASSETS_PATH = "rn_bundle";
  /**
   * Name of the file holding a saved folder listing; getFolderFileNameStr leaves it out of the
   * listing it builds.
   */
  private static final String VERIFY_FILE_NAME = "localVerify";

  public static final boolean isDebug = Config.isDebug;
  /**
   * Refreshed by each getMainBundleInfo call; it is null when no stored module is named main.
   */
  public static RNBundleInfo mainBundleInfo;

  /**
   * Builds a path under the app's external files directory, with a separate base folder for debug
   * builds. A non-empty folderName is appended directly and given a trailing separator, while null
   * or empty returns the base itself. The directory is created on every call, so the returned path
   * exists for later listing.
   */
  private static String getBundleFolderPath(String folderName) {
    String bundleFolderPath = FileUtil.getExternalFilesDir(
        isDebug
            ? "bundle_dev"
            : ".bundle");
    if (!TextUtils.isEmpty(folderName)) {
      bundleFolderPath = bundleFolderPath + folderName;
      if (!bundleFolderPath.endsWith(File.separator)) {
        bundleFolderPath = bundleFolderPath + File.separator;
      }
    }
    FileUtil.createDir(bundleFolderPath);
    return bundleFolderPath;
  }

  /**
   * The app's version name and code are part of the folder name, so each installed build gets its
   * own script folder and deleteNotCurVersionBundleScript can remove the others.
   */
  public static String getBundleScriptFolderPath() {
    return getBundleFolderPath("bundleScript-" + CommonUtil.getVersionName() + "-" + CommonUtil.getVersionCode());
  }

  private static String getBundleCacheFolderPath() {
    return getBundleFolderPath("bundleCache");
  }

  public static String getBundleName(String moduleName) {
    return moduleName + BUNDLE_FILE_NAME_SUFFIX;
  }

  /**
   * Status 1 means the stored list is valid and current; any other status rebuilds it through
   * copyZipsToLocal with one retry. The result is then read from the stored list, so it is null if
   * the rebuild saved nothing.
   */
  public static RNBundleInfo getMainBundleInfo(Context context) {
    boolean isNewVerifyCopy = checkLocalAndAssetsBundleInfo(context) == 1;
    if (!isNewVerifyCopy) {
      copyZipsToLocal(context, true);
    }
    mainBundleInfo = getBundleInfoByModuleName(MAIN_MODULE_NAME);

    return mainBundleInfo;
  }

  /**
   * Runs on an IO thread and delivers one boolean to the listener on the main thread. A current
   * stored list succeeds at once; otherwise success needs copy status 1 and a main bundle whose
   * files pass SHA-1. A null main entry throws inside map and reaches the error handler, which
   * reports false.
   */
  public static void checkLocalBundles(Context context, OnCheckLocalBundleListener listener) {
    Observable.just("").subscribeOn(Schedulers.io())
        .map(s -> {
          Thread.currentThread().getName();
          L.v(
              TAG,
              "开始检查本地files & assets目录的bundle文件合法性");
          int status = checkLocalAndAssetsBundleInfo(context);
          if (status == 1) {
            return true;
          }
          status = copyZipsToLocal(context, true);
          return status == 1 && getMainBundleInfo(
              context).checkFileSha1();
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aBoolean -> {
          Thread.currentThread().getName();
          if (aBoolean) {
            L.v(
                TAG,
                "复制assets到本地成功-->从服务端获取更新文件");
            listener.onCheckLocalBundle(true);
          } else {
            L.v(
                TAG,
                "复制assets到本地失败-->请检查代码,不能运行");
            listener.onCheckLocalBundle(false);
          }
        }, throwable -> {
          L.v(
              TAG,
              "复制assets到本地出现异常-->请检查代码,不能运行");
          throwable.printStackTrace();
          listener.onCheckLocalBundle(false);
        });
  }

  /**
   * Returns 1 to keep the stored list and 2 to rebuild it. Rebuild is chosen when no list is
   * stored, a module fails checkModuleInfos, something throws, or the verified download or the
   * assets main version is newer. For example, stored 5, assets 5 and download -1 give 1, while
   * assets 6 gives 2.
   */
  private static int checkLocalAndAssetsBundleInfo(Context context) {
    try {
      List<RNBundleInfo> infos = BundleInfoUtils.getLocalModuleInfoList();
      if (infos != null && !infos.isEmpty()) {
        L.v(TAG, "本地存在版本信息" + infos.toString());
        boolean isModuleCheck = checkModuleInfos(infos);
        if (isModuleCheck) {
          L.v(TAG, "所有模块校验成功====>");
          RNBundleInfo assetsBundleInfo = getFirstAssetsMainVersion(context);
          Long local = BundleInfoUtils.getLocalMainVersion();
          L.v(TAG,
              "本地保存的包的版本===> " + local + " ====assets中的主包版本===> " + assetsBundleInfo.getMainVersion() + " ====download中的主包版本===> " + BundleInfoUtils.getDownloadMainVersion());
          if (BundleInfoUtils.getDownloadMainVersion() > local || assetsBundleInfo.getMainVersion() > local) {
            L.v(TAG, "download > local || assets > local");
            return 2;
          }
          L.v(TAG, "本地信息是最新的,不需要覆盖");
          return 1;
        } else {
          L.v(TAG, "本地模块校验失败");
        }
      } else {
        L.v(TAG, "本地不存在版本信息");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      L.v(TAG, "本地信息解析失败");
    }
    return 2;
  }

  /**
   * Lists the subfolders of rn_bundle in assets. Because the loop does not stop at a match, the
   * last listed folder holding a module file wins, and that file's JSON becomes the result. No
   * such folder, empty content or any exception yields null.
   */
  private static RNBundleInfo getFirstAssetsMainVersion(Context context) {
    try {
      final String[] bundleFolders = context.getAssets()
          .list(RN_BUNDLE_ASSETS_PATH);

      if (bundleFolders == null || bundleFolders.length == 0) {
        return null;
      }

      L.v(TAG, "获取assets中所有的模块====>" + Arrays.asList(bundleFolders)
          .toString());
      String versionCodePath = null;

      for (String folder : bundleFolders) {
        String[] names = context.getAssets()
            .list(RN_BUNDLE_ASSETS_PATH + File.separator + folder);

        if (names != null && Arrays.asList(names)
            .contains(MODULE_KEY_NAME)) {
          versionCodePath =
              RN_BUNDLE_ASSETS_PATH + File.separator + folder + File.separator + MODULE_KEY_NAME;
        }
      }
      if (TextUtils.isEmpty(versionCodePath)) {
        return null;
      }
      String versionCodeContent = FileUtil.readAssetsFile(versionCodePath);
      if (TextUtils.isEmpty(versionCodeContent)) {
        return null;
      }
      return new Gson().fromJson(versionCodeContent, RNBundleInfo.class);
    } catch (Exception ex) {
      ex.printStackTrace();
      L.d(ex.getMessage());
    }
    return null;
  }

  /**
   * Every non-null entry must pass its own SHA-1 check and share the main version of the first
   * non-null entry; null entries are skipped. For example, versions 3, 3, 4 fail at the third. A
   * null or empty list returns false, but a list holding only nulls returns true.
   */
  public static boolean checkModuleInfos(List<RNBundleInfo> infos) {
    boolean isSuccess = false;
    if (infos != null && !infos.isEmpty()) {
      long currentVersion = -1;
      long preVersion = -1;
      for (RNBundleInfo bundleInfo : infos) {
        if (bundleInfo == null) {
          continue;
        }
        if (bundleInfo.checkFileSha1()) {
          L.v(TAG, "文件校验成功====>" + bundleInfo.getName());
        } else {
          L.v(TAG, "文件校验失败====>" + bundleInfo.getName());
          return false;
        }
        currentVersion = bundleInfo.getMainVersion();
        if (preVersion == -1 || preVersion == currentVersion) {
          preVersion = currentVersion;
        } else {
          L.v(TAG, "主版本号校验失败====>" + bundleInfo.getName());
          return false;
        }
      }
      isSuccess = true;
    }
    return isSuccess;
  }

  /**
   * Returns the first stored entry whose name matches, or null when none matches or nothing is
   * stored.
   */
  public static RNBundleInfo getBundleInfoByModuleName(String name) {
    List<RNBundleInfo> allLocal = BundleInfoUtils.getLocalModuleInfoList();
    if (allLocal != null) {
      for (RNBundleInfo info : allLocal) {
        if (TextUtils.equals(info.getName(), name)) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Returns every stored module except main, with common moved to the front and the rest kept in
   * stored order; for example, [main, a, common, b] becomes [common, a, b].
   */
  public static List<RNBundleInfo> getAllBundleInfo() {
    List<RNBundleInfo> list = BundleInfoUtils.getLocalModuleInfoList();
    List<RNBundleInfo> result = new ArrayList<>();
    if (list == null) {
      return result;
    }
    RNBundleInfo commonBundleInfo = null;
    for (RNBundleInfo info : list) {
      if (TextUtils.equals(info.getName(), RNBundleManager.MAIN_MODULE_NAME)) {
        continue;
      } else if (TextUtils.equals(info.getName(), RNBundleManager.COMMON_MODULE_NAME)) {
        commonBundleInfo = info;
      } else {
        result.add(info);
      }
    }
    if (commonBundleInfo != null) {
      result.add(0,commonBundleInfo);
    }
    return result;
  }

  /**
   * True only when the folder's current listing is non-empty and equals the text written by
   * buildCheckScriptFile, so any added, removed or renamed file makes it false.
   */
  private static boolean checkBundleScriptFile(String bundleFolderPath) {
    String localNames = getFolderFileNameStr(bundleFolderPath);
    File verifyFile = new File(bundleFolderPath, VERIFY_FILE_NAME);
    String fileNames = FileUtil.readFile(verifyFile);

    if (!TextUtils.isEmpty(localNames) && localNames.equals(fileNames)) {
      return true;
    }

    return false;
  }

  private static void buildCheckScriptFile(String bundleFolderPath) {
    String localNames = getFolderFileNameStr(bundleFolderPath);
    if (!TextUtils.isEmpty(localNames)) {
      File verifyFile = FileUtil.createFile(bundleFolderPath, VERIFY_FILE_NAME);
      FileUtil.writeFile(verifyFile, localNames, false);
    }
  }

  /**
   * Encodes a listing as the count followed by each name, each ending in a semicolon, and skips
   * the verify file. For example, a.jsbundle and b.jsbundle give "2;a.jsbundle;b.jsbundle;". Names
   * follow File.list order, and a missing or empty folder gives an empty string.
   */
  private static String getFolderFileNameStr(String folderPath) {
    StringBuilder localFilesName = new StringBuilder();
    try {
      int count = 0;
      File folder = new File(folderPath);
      String[] names = folder.exists() ? folder.list() : null;

      if (names != null && names.length > 0) {
        for (int i = 0; i < names.length; i++) {
          if (names[i] != null && !names[i].equals(VERIFY_FILE_NAME)) {
            localFilesName.append(names[i])
                .append(";");
            count++;
          }
        }
        localFilesName.insert(0, count + ";");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return localFilesName.toString();
  }

  /**
   * Deletes every entry of the base bundle folder except the current build's script folder and the
   * cache folder.
   */
  public static void deleteNotCurVersionBundleScript() {
    String bundleFolderPath = getBundleFolderPath(null);
    String bundleScriptFolderPath = getBundleScriptFolderPath();
    String cacheBundleFolderPath = getBundleCacheFolderPath();

    // Trailing separators are stripped so these paths can equal the base path plus a listed name,
    // which has none.
    if (bundleScriptFolderPath != null && bundleScriptFolderPath.endsWith(File.separator)) {
      bundleScriptFolderPath = bundleScriptFolderPath.substring(0, bundleScriptFolderPath.length() - 1);
    }

    if (cacheBundleFolderPath != null && cacheBundleFolderPath.endsWith(File.separator)) {
      cacheBundleFolderPath = cacheBundleFolderPath.substring(0, cacheBundleFolderPath.length() - 1);
    }

    File bundleFolder = new File(bundleFolderPath);

    String[] folderNames = bundleFolder.list();

    if (folderNames != null && folderNames.length > 0) {
      for (String folderName : folderNames) {
        String allName = bundleFolderPath + folderName;
        if (allName.equals(bundleScriptFolderPath) || allName.equals(cacheBundleFolderPath)) {
          continue;
        }
        L.v("deleteNotCurVersionBundleScript======>" + allName);
        FileUtil.deleteDirectory(allName);
      }
    }
  }

  public static int copyZipsToLocal(Context context, boolean isRetry) {
    // The stored list is cleared first, so a failed rebuild leaves nothing that
    // checkLocalAndAssetsBundleInfo could accept.
    BundleInfoUtils.saveLocalModuleInfoList(null);

    File bundleZipsFileDir = FileUtil.getBundleZipsFileDir(context);
    File scriptFileDir = FileUtil.getBundleScriptDir(context);

    String downloadVersion = null;

    // A verified download newer than the assets wins: its zip and script directories replace the
    // defaults, its version is passed on, and its record is cleared before extraction. Otherwise
    // the assets zips are copied over a freshly deleted zip folder.
    if (BundleInfoUtils.getDownloadMainVersion() > getFirstAssetsMainVersion(context).getMainVersion()) {
      L.v(TAG, "下载版本 >>>>> assets版本");

      String downloadzipDir = BundleInfoUtils.getDownloadZipDir();
      bundleZipsFileDir = new File(downloadzipDir);

      String downloadscriptDir = BundleInfoUtils.getDownloadScriptDir();
      scriptFileDir = new File(downloadscriptDir);

      L.v(TAG, "清理下载记录");
      downloadVersion = "" + BundleInfoUtils.getDownloadMainVersion();
      BundleInfoUtils.saveDownloadInfo(null);
    } else {
      L.v(TAG, "下载版本 <<<<<< assets版本");

      L.v(TAG, "assets中的Zip文件复制到本地");
      String bundleFilesPath = bundleZipsFileDir.getAbsolutePath();
      L.v(TAG, "删除旧的Zip文件");
      FileUtil.deleteFile(bundleFilesPath);
      L.v(TAG, "旧的Zip文件删除完毕");
      L.v(TAG, "开始copy bundle assets-->local");
      FileUtil.copyAssetsToLocalFile(context, RN_BUNDLE_ASSETS_PATH, bundleFilesPath);
      L.v(TAG, "完成copy bundle assets-->local");
    }

    try {
      // A false result triggers one retry with isRetry false, so at most two attempts run; an
      // exception returns 0 without retrying.
      boolean status = useNewBundle(context, bundleZipsFileDir, scriptFileDir, downloadVersion);
      if (status) {
        return 1;
      } else if (isRetry) {
        return copyZipsToLocal(context, false);
      } else {
        return 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return 0;
  }

  /**
   * Treats each subfolder of bundleZipsFileDir as one module named after that folder. Each module
   * with an existing zip and module file is unzipped in place, its bundle file is renamed and
   * copied into scriptFileDir, and the paths are recorded in the parsed info. Modules lacking a
   * zip or module file are skipped.
   */
  public static boolean useNewBundle(Context context, File bundleZipsFileDir, File scriptFileDir, String downloadVersion) {
    L.v(TAG, "开始解压bundle zip ");
    final Map<String, Map<String, String>> bundleZips = new HashMap<>();
    File[] zips = bundleZipsFileDir.listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        L.v(TAG, "FileFilter" + file.getAbsolutePath());
        return file.isDirectory();
      }
    });
    for (int i = 0; i < zips.length; i++) {
      File zipDir = zips[i];
      String fileName = zipDir.getName();
      Map<String, String> data = bundleZips.get(fileName);
      if (data == null) {
        data = new HashMap<>();
        bundleZips.put(fileName, data);
      }
      final Map<String, String> finalData = data;
      zipDir.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File file, String name) {
          L.v(TAG, "FilenameFilter" + file.getAbsolutePath() + "==>" + name);
          // Any name ending in "zip", in any letter case, matches; when a folder holds several,
          // the last one visited is kept.
          if (name.toLowerCase().endsWith("zip")) {
            finalData.put("zip", new File(file, name).getAbsolutePath());
            finalData.put("zipParentDir", new File(file, name).getParent());
          }
          return name.toLowerCase().endsWith("zip");
        }
      });
    }

    L.v(TAG, bundleZips.toString());

    // A download install clears the script folder first; an assets install copies over the files
    // already there.
    if (!TextUtils.isEmpty(downloadVersion)) {
      FileUtil.deleteFile(scriptFileDir.getAbsolutePath());
    }
    // 存在zip
    List<RNBundleInfo> infos = new ArrayList<>();
    for (String file : bundleZips.keySet()) {
      Map<String, String> data = bundleZips.get(file);
      String zip = data.get("zip");
      String zipParentDir = data.get("zipParentDir");
      if (!TextUtils.isEmpty(zip) && new File(zip).exists()) {
        // 有对应的module文件
        File moduleFile = new File(zipParentDir, MODULE_KEY_NAME);
        if (moduleFile.exists()) {
          // 读取版本信息
          String bundleInfoStr = FileUtil.readFile(moduleFile);
          if (!TextUtils.isEmpty(bundleInfoStr)) {
            RNBundleInfo info = new Gson().fromJson(bundleInfoStr, RNBundleInfo.class);
            if (info != null) {
              // 解压到当前目录
              File zipFile = new File(zip);
              FileUtil.unzip(zipFile, zipParentDir);
              L.v(TAG, "解压-" + zipFile.getAbsolutePath() + "-到-" + zipParentDir);

              // Drops the three letters zip and then a trailing dot from the zip's name to get the
              // extracted folder; for example, main.zip gives main.
              File zipDir = new File(zipParentDir, zipFile.getName().substring(0, zipFile.getName().length() - 3).replaceAll("\\.$", ""));

              // 修改bundle的名字
              File[] files = zipDir.listFiles();
              for (File bdFile : files) {
                if (bdFile.exists() && bdFile.isFile()) {
                  String fileName = bdFile.getName();
                  if (fileName.toLowerCase().endsWith(BUNDLE_FILE_NAME_SUFFIX)) {
                    // 重命名
                    bdFile.renameTo(new File(zipDir, file + BUNDLE_FILE_NAME_SUFFIX));
                    L.v(TAG, "重命名-" + bdFile.getAbsolutePath() + "-到-" + new File(zipDir, file + BUNDLE_FILE_NAME_SUFFIX).getAbsolutePath());
                  }
                }
              }

              // copy到共同的目录
              FileUtil.copyFile(zipDir.getAbsolutePath(), scriptFileDir.getAbsolutePath());
              L.v(TAG, "复制-" + zipDir + "-到-" + scriptFileDir.getAbsolutePath());
              FileUtil.deleteFile(zipDir.getAbsolutePath());
              L.v(TAG, "删除-" + zipDir + "-成功-");


              // 构建一个路径
              info.setBundleLocalPath(zip)
                  .setJsLocalPath(new File(scriptFileDir.getAbsolutePath(), file + BUNDLE_FILE_NAME_SUFFIX).getAbsolutePath())
                  .setName(file);

              // A download install records the download's main version in place of the one from
              // its module file, so checkModuleInfos sees one version for all modules.
              if (!TextUtils.isEmpty(downloadVersion)) {
                info.setMainVersion(downloadVersion);
              }

              // 校验sha1
              boolean checkSha1 = info.checkFileSha1();
              L.v(TAG, "\n=============从assets 中 copy 文件到本地 并且校验==" + file + "===" + checkSha1 + "=========\n");
              if (checkSha1) {
                infos.add(info);
              } else {
                // A single SHA-1 failure returns at once, before any list is saved.
                return false;
              }
            }
          }
        }
      }
    }

    // 所有bundle 信息校验
    boolean isSuccess = checkModuleInfos(infos);
    // An empty list fails checkModuleInfos, so finding no valid module counts as failure.
    if (isSuccess) {
      L.v(TAG, "=================zip 文件解压复制成功 =======保存bundle信息=================");
      BundleInfoUtils.saveLocalModuleInfoList(infos);
      L.v(TAG, "=================zip 文件解压复制成功 =======删除除了当前运行的zip && script && download文件夹=================");
      // Deletes every sibling of the zip folder except the zip, script and download folders; the
      // filter runs only for this side effect.
      File bundleFiles = bundleZipsFileDir.getParentFile();
      bundleFiles.listFiles((file, name) -> {
                if (!TextUtils.equals(name, bundleZipsFileDir.getName()) && !TextUtils.equals(name, scriptFileDir.getName())
                    && !TextUtils.equals(name, FileUtil.getBundleDownloadFileDir(context).getName())) {
                  FileUtil.deleteFile(new File(file, name).getAbsolutePath());
                  L.v(TAG, "删除====>" + new File(file, name).getAbsolutePath());
                }
                return true;
              }
      );
      return true;
    } else {
      L.v(TAG, "=================zip 文件解压复制失败========不保存bundle信息================");
    }
    return false;
  }

  public interface OnRequestBundleListener {

    void onDownloadHandleResult(boolean isHandleSuccess);

    void onDownloadResult(boolean isSuccess);
  }

  /**
   * Receives the single result of checkLocalBundles on the Android main thread.
   */
  public interface OnCheckLocalBundleListener {

    void onCheckLocalBundle(boolean isSuccess);
  }
}
