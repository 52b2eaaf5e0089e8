/*
 * Checks remote React Native bundle info against the local modules, downloads each newer module as
 * a full package or a patch, verifies and merges it, and, once every module has succeeded, copies
 * the results into the running bundle directory and switches to them. Binding through startAndBind
 * triggers onBind, which starts checkBundleUpdate; that leads to prepareDownloadModuleinfos, then
 * one downloadBundle call per module, whose callbacks feed the shared counters read by
 * handleDownloaded. The success and failure counters, the subscription list and mDownloadComplete
 * are shared state for one update run, and prepareDownloadModuleinfos resets them. A listener set
 * through UpdateBinder is told the download outcome and, separately, whether the new bundle could
 * be applied.
 */
package com.solreren.az.manager;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.solreren.az.api.ModelCallBack;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.rn.RNBundleInfo;
import com.solreren.az.bean.rn.RemoteBundleInfo;
import com.solreren.az.bean.rn.SavedDownloadInfo;
import com.solreren.az.model.BundleModel;
import com.solreren.az.model.DownloadModel;
import com.solreren.az.ui.SplashActivity;
import com.solreren.az.utils.FileUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.google.gson.Gson;
import com.dornetra.utils.PatchUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/***
 *
 * 1--比对
 * 2--判断下发模块下载文件
 * 3--合并diff（和本地校验，是否需要强制安装）/或者直接采用全量
 * 4--替换
 * 5--通知或者自动更新
 */
public class UpdateBundleService extends Service {

    private static final String TAG = "UpdateBundleService";
    private Context mContext;
    /**
     * Receives both the download outcome and the apply outcome; null means no client registered
     * one, which also changes whether handleDownloaded saves download info.
     */
    private RNBundleManager.OnRequestBundleListener mOnRequestBundleListener;
    // 是否强制更新
    private boolean mForceUpdate;
    /**
     * Holds one subscription per started download so removeAllDownloadTasks can cancel those still
     * running after the run ends.
     */
    private List<Subscription> sCallList;// 请求文件的网络
    /**
     * The three counters are reset per run in prepareDownloadModuleinfos, and handleDownloaded
     * compares them to decide when the run is over.
     */
    private int sDownloadSuccNum;
    private int sDownloadTotalNum;
    private int sDownloadFailNum;
    /**
     * Set by removeAllDownloadTasks so callbacks arriving after the run has ended return early
     * instead of reporting or cleaning up twice.
     */
    private boolean mDownloadComplete;

    /**
     * Starting before binding keeps the service alive after the client unbinds, until stopSelf or
     * stop is called; the bind runs onBind, which starts the update check.
     */
    public static void startAndBind(Context context, ServiceConnection conn) {
        Intent updateServiceIntent = new Intent(context, UpdateBundleService.class);
        context.startService(updateServiceIntent);
        context.bindService(updateServiceIntent, conn, Service.BIND_AUTO_CREATE);
    }

    public static void stop(Context context) {
        Intent updateServiceIntent = new Intent(context, UpdateBundleService.class);
        context.stopService(updateServiceIntent);
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not registered, so
     * failures here are only printed.
     */
    public static void unBind(Context context, ServiceConnection conn) {
        if (conn == null) return;
        try {
            context.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.v(TAG, "onBind");
        // Each onBind starts a new check before the binder is returned to the client.
        checkBundleUpdate();
        return new UpdateBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.v(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for building the download directories used by later steps.
        mContext = this;
        L.v(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        L.v(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        L.v(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * The weak reference keeps a client that holds the binder from keeping the service object
     * reachable; calls are silently dropped once it has been collected.
     */
    public static class UpdateBinder extends Binder {
        private final WeakReference<UpdateBundleService> mReference;

        public UpdateBinder(UpdateBundleService service) {
            mReference = new WeakReference<>(service);
        }

        public void setOnRequestBundleListener(RNBundleManager.OnRequestBundleListener listener) {
            UpdateBundleService service = mReference.get();
            if (service != null) {
                service.setOnRequestBundleListener(listener);
            }
        }

        public void removeOnRequestBundleListener() {
            UpdateBundleService service = mReference.get();
            if (service != null) {
                service.removeOnRequestBundleListener();
            }
        }

    }

    public void setOnRequestBundleListener(RNBundleManager.OnRequestBundleListener listener) {
        mOnRequestBundleListener = listener;
    }

    private void removeOnRequestBundleListener() {
        mOnRequestBundleListener = null;
    }

    /**
     * Reports the download phase: false for any failure or for nothing to update, true once every
     * module downloaded and the running paths checked out.
     */
    private void onDownloadResult(boolean isSuccess) {
        if (mOnRequestBundleListener != null) {
            mOnRequestBundleListener.onDownloadResult(isSuccess);
        }
    }

    /**
     * Reports the apply phase separately, from useNewBundle, after files have been switched or the
     * switch threw.
     */
    private void onDownloadHandleResult(boolean isSuccess) {
        if (mOnRequestBundleListener != null) {
            mOnRequestBundleListener.onDownloadHandleResult(isSuccess);
        }
    }

    /**
     * diff合并的时候需要本地的文件 且对比sha1
     */
    public void checkBundleUpdate() {
        // Local sha1s are keyed by module name; with none there is nothing to compare or patch
        // against, so failure is reported without any network request.
        Map<String, String> modulesSha1 = BundleInfoUtils.getLocalModulesSha1();
        if (modulesSha1 == null || modulesSha1.isEmpty()) {
            L.v(TAG, "没有查询到正在运行的bundle信息====>" + modulesSha1);
            onDownloadResult(false);
            return;
        }
        BundleModel bundleModel = new BundleModel();
        bundleModel.getBundleInfo(new ModelCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    // The model result is cast unchecked to a map from module name to remote info.
                    Map<String, RemoteBundleInfo> bundleInfoList = (Map<String, RemoteBundleInfo>) object;
                    if (bundleInfoList == null || bundleInfoList.isEmpty()) {
                        L.v(TAG, "返回数据是空对象====>" + bundleInfoList);
                        onFailed(-1, "返回数据是空对象====>");
                        return;
                    }
                    L.v(TAG, "更新信息====>" + bundleInfoList.toString());

                    String finalMainVersion = null;
                    // Reset per check so a force flag from an earlier run does not carry over.
                    mForceUpdate = false;
                    List<RNBundleInfo> mRemoteBundleInfos = new ArrayList<>();
                    for (String key : bundleInfoList.keySet()) {
                        RemoteBundleInfo bundleInfo = bundleInfoList.get(key);
                        // Is null for a module unknown locally; TextUtils.equals(null, code) is
                        // then false, so a non-diff entry is always downloaded in full.
                        String localBundleSha1 = modulesSha1.get(key);
                        if (bundleInfo == null) continue;

                        RNBundleInfo moduleBundleInfo = new RNBundleInfo();
                        // 主版本号
                        String mainVersion = bundleInfo.getMain_version();
                        // A null or non-numeric main_version throws NumberFormatException out of
                        // this callback.
                        long mainVersionCode = Long.parseLong(mainVersion);
                        long localMainVersion = BundleInfoUtils.getLocalMainVersion();
                        // Every module is compared with the one local main version; an equal
                        // version is skipped too, e.g. remote 12 against local 12.
                        if (mainVersionCode <= localMainVersion) {
                            L.v(TAG, key + " 下载模块版本小于本地版本====不需要下载");
                            continue;
                        }
                        // 强制更新
                        mForceUpdate = mForceUpdate || bundleInfo.is_force_use();
                        L.v(TAG, "======当前更新包是否需要强制应用===" + mForceUpdate);
                        // 主版本号选择
                        if (TextUtils.isEmpty(finalMainVersion)) {
                            finalMainVersion = mainVersion;
                        } else {
                            long finalVersion = Long.parseLong(finalMainVersion);
                            if (mainVersionCode > finalVersion) {
                                finalMainVersion = mainVersion;
                            }
                        }
                        // The check code is the sha1 the finished bundle must have, whether it
                        // comes in full or is built from a patch.
                        moduleBundleInfo.setName(key)
                                .setCheckCode(bundleInfo.getCheck_code())
                                .setMainVersion(mainVersion);
                        boolean hasDiff = bundleInfo.hasDiff();
                        // A patch is queued regardless of the local sha1; oldSha1 is the base it
                        // expects and diffSha1 is the sha1 of the patch file itself.
                        if (hasDiff) { // diff包
                            RemoteBundleInfo.DiffInfo diffInfo = bundleInfo.getDiff_info();
                            moduleBundleInfo.setRemoteSourceUrl(diffInfo.getUrl())
                                    .setOldSha1(diffInfo.getBaseCheckCode())
                                    .setDiffSha1(diffInfo.getCheckCode());
                            mRemoteBundleInfos.add(moduleBundleInfo);
                        } else {
                            // A full package is queued only when the local sha1 differs; setting
                            // diffSha1 to the check code marks it as full for later steps.
                            if (!TextUtils.equals(localBundleSha1, bundleInfo.getCheck_code())) {
                                moduleBundleInfo.setRemoteSourceUrl(bundleInfo.getUrl())
                                        .setOldSha1(null)
                                        .setDiffSha1(bundleInfo.getCheck_code());
                                mRemoteBundleInfos.add(moduleBundleInfo);
                            }
                        }
                    }
                    // All queued modules get the highest version, so kept modules at 13 and 15 are
                    // both recorded as 15.
                    for (RNBundleInfo bundleInfo : mRemoteBundleInfos) {
                        // 这里重新赋值下，完全根据本地的规则
                        bundleInfo.setMainVersion(finalMainVersion);
                    }
                    L.v(TAG, "筛选模块信息====>\n" + mRemoteBundleInfos.toString());
                    prepareDownloadModuleinfos(mRemoteBundleInfos);
                } else {
                    onFailed(-1, "更新数据为null====>");
                }

            }

            @Override
            public void onFailed(int result, String message) {
                L.v(TAG, "热跟数据请求失败====>\n" +
                        "运行本地文件");
                onDownloadResult(false);
            }
        });

    }

    private void prepareDownloadModuleinfos(List<RNBundleInfo> mRemoteBundleInfos) {
        if (mRemoteBundleInfos == null || mRemoteBundleInfos.isEmpty()) {
            L.v(TAG, "bundle信息解析成功====> 但是没有模块需要更新");
            onDownloadResult(false);
            return;
        }
        L.v(TAG, "bundle信息解析成功====>" + mRemoteBundleInfos);

        // Leftovers from an earlier run are removed before new files are written into the same
        // tree.
        deleteDownloadDirs();

        // The counters must be set before any download starts, since a callback may already read
        // them.
        sDownloadTotalNum = mRemoteBundleInfos.size();
        sDownloadSuccNum = 0;
        sDownloadFailNum = 0;
        sCallList = new ArrayList<>();
        mDownloadComplete = false;

        for (RNBundleInfo moduleInfo : mRemoteBundleInfos) {
            // A full package is recognised by diffSha1 equal to checkCode, as set in
            // checkBundleUpdate.
            boolean isFullPkg = TextUtils.equals(moduleInfo.getDiffSha1(), moduleInfo.getCheckCode());
            String remoteSourceUrl = moduleInfo.getRemoteSourceUrl();
            Uri urlUri = Uri.parse(remoteSourceUrl);
            // A patch keeps the file name from its URL; a full package is renamed to the module
            // name plus .zip, e.g. module home gives home.zip, in that module's download folder.
            String fileName = urlUri.getLastPathSegment();
            File downloadModuleDir = FileUtil.getModuleDownloadFileDir(mContext, moduleInfo.getName());
            // 全量下载以模块命名
            if (isFullPkg) {
                fileName = moduleInfo.getName() + ".zip";
            }
            File downloadFile = new File(downloadModuleDir, fileName);
            // Stored on the info object so the download callback can find the file.
            moduleInfo.setSourceDownloadPath(downloadFile.getAbsolutePath());
            downloadBundle(moduleInfo);
        }
    }

    /**
     * On a finished download the file's sha1 must equal diffSha1; a full package then just gets a
     * module JSON beside it, while a patch is applied to a copy of the running bundle of the same
     * module and checked before counting as success.
     */
    public void downloadBundle(RNBundleInfo remoteModuleInfo) {
        String sourceUrl = remoteModuleInfo.getRemoteSourceUrl();
        String sourceDownloadPath = remoteModuleInfo.getSourceDownloadPath();
        // The main code is carried through to handleDownloaded, which passes it to the saved info
        // and useNewBundle.
        String remoteMainCode = remoteModuleInfo.getMainCodeStr();
        L.v(TAG, "准备下载===" + sourceUrl + "==到文件==" + sourceDownloadPath + "====mainCode====" + remoteMainCode);
        DownloadModel downloadModel = new DownloadModel();
        Subscription mDownloadCall = downloadModel.downloadFile(sourceUrl, sourceDownloadPath, new ModelCallBack() {
            @Override
            public void onSuccess(Object object) {
                L.v(TAG, "下载成功====>" + sourceDownloadPath);
                File downloadFile = new File(sourceDownloadPath);
                String downSha1 = FileUtil.getFileSha1(downloadFile);
                String sha1 = remoteModuleInfo.getDiffSha1();
                String bundleSha1 = remoteModuleInfo.getCheckCode();
                // A missing file or sha1 mismatch counts as one failed module, which aborts the
                // whole run.
                if (downloadFile.exists() && TextUtils.equals(downSha1, sha1)) {
                    L.v(TAG, "diff文件校验成功====>" + sourceDownloadPath);
                    L.v(TAG, "bundle-sha1====>" + bundleSha1 + "====diff-sha1====>" + sha1 + "====" + TextUtils.equals(sha1, bundleSha1));
                    // 没有找到同名的本地模块时也按成功处理
                    boolean success = true;
                    // sha1只做跟全量包进行比较 , diff-sha1不能做比较
                    if (TextUtils.equals(sha1, bundleSha1)) {
                        L.v(TAG, "diff-sha1==bundle-sah1 , 下发文件为全量包");
                        String updateJson = new Gson().toJson(remoteModuleInfo);
                        // The module file in the module's download folder holds the remote info as
                        // JSON.
                        FileUtil.writeFile(new File((downloadFile.getParent()), "module"), updateJson, false);
                        success = true;
                    } else {
                        L.v(TAG, "diff-sha1 != bundle-sah1 , 下发文件为补丁");
                        // 1 解析本地文件保存的文件
                        List<RNBundleInfo> localModules = BundleInfoUtils.getLocalModuleInfoList();
                        // Without saved local module info a patch has no base, so the module fails
                        // at once.
                        if (localModules != null && !localModules.isEmpty()) {
                            L.v(TAG, "读取本地保存的modules信息");
                            for (RNBundleInfo moduleInfo : localModules) {
                                if (TextUtils.equals(moduleInfo.getName(), remoteModuleInfo.getName())) {
                                    L.v(TAG, "开始处理合并" + moduleInfo.getName() + "模块");
                                    String oldBundlePath = moduleInfo.getBundleLocalPath();
                                    // oldFile --backup文件 -- basebundle对比的文件
                                    File nodeFile = new File(downloadFile.getParentFile(), new File(oldBundlePath).getName());
                                    String nodePath = nodeFile.getAbsolutePath();
                                    // newFile --合成的文件
                                    File tempFile = new File(downloadFile.getParentFile(), new File(oldBundlePath).getName() + ".temp");
                                    String tempPath = tempFile.getAbsolutePath();
                                    // diffFile --diff文件
                                    String diffPath = downloadFile.getAbsolutePath();
                                    FileUtil.copyFile(oldBundlePath, nodePath);
                                    L.v(TAG, "zip文件从==" + oldBundlePath + "====>复制到====>" + nodePath);
                                    // 2 合并，要求合并后的sha1跟远程一致
                                    PatchUtil.patch(nodePath, tempPath, diffPath);
                                    String moduleSha1 = moduleInfo.getCheckCode();
                                    // Two checks after patching: the local module must be the base
                                    // the patch was made for, and the merged file must hash to the
                                    // final check code; either mismatch fails the module.
                                    if (!TextUtils.equals(moduleSha1, remoteModuleInfo.getOldSha1()) ||
                                            !TextUtils.equals(FileUtil.getFileSha1(new File(tempPath)),
                                                    remoteModuleInfo.getCheckCode())) {
                                        L.v(TAG, "文件合成失败");
                                        success = false;
                                        break;
                                    }
                                    L.v(TAG, nodePath + "+++++" + diffPath + "==合成===>" + tempPath);
                                    // The patch and base copy are deleted and the temp file copied
                                    // over the copy's path, leaving one merged file under the
                                    // running bundle's name.
                                    FileUtil.deleteFile(diffPath);
                                    L.v(TAG, "删除 资源====>" + diffPath);
                                    FileUtil.deleteFile(nodePath);
                                    L.v(TAG, "删除 复制文件====>" + nodePath);
                                    FileUtil.copyFile(tempPath, nodePath);
                                    L.v(TAG, tempPath + "==改名为==" + nodePath);
                                    FileUtil.deleteFile(tempPath);
                                    L.v(TAG, "删除合成文件==" + tempPath);
                                    success = true;
                                    // 合并后
                                    String updateJson = new Gson().toJson(remoteModuleInfo);
                                    int result = FileUtil.writeFile(new File(downloadFile.getParent(), "module"), updateJson, false);
                                    L.v(TAG, "======写入配置文件======" + result + "=====json===" + updateJson);
                                    break;
                                }
                            }
                        } else {
                            // Returns directly so success/failure counting happens only once for
                            // this module.
                            downloadedFail(remoteMainCode);
                            return;
                        }
                    }
                    if (success) {
                        // 成功
                        downloadedSucc(remoteMainCode);
                    } else {
                        downloadedFail(remoteMainCode);
                    }
                } else {
                    L.v(TAG, "diff文件校验失败,可能是下载失败====>" + sourceDownloadPath);
                    downloadedFail(remoteMainCode);
                }
            }

            @Override
            public void onFailed(int ecode, String emsg) {
                // Network or write errors land here and abort the whole run through the failure
                // count.
                L.v(TAG, "下载失败===" + sourceUrl + "==到文件==" + sourceDownloadPath);
                downloadedFail(remoteMainCode);
            }
        });
        // Kept so a later failure can cancel this download.
        sCallList.add(mDownloadCall);
    }

    private void downloadedSucc(String mainCode) {
        sDownloadSuccNum++;
        handleDownloaded(mainCode);
    }

    private void downloadedFail(String mainCode) {
        sDownloadFailNum++;
        handleDownloaded(mainCode);
    }

    /**
     * One failure ends the run: e.g. with three modules, success then failure aborts, and the
     * third callback returns early because mDownloadComplete is now true.
     */
    private void handleDownloaded(String mainCode) {
        if (sDownloadFailNum > 0) {// 一个模块下载失败 全部模块的下载失败，
            if (mDownloadComplete) return;
            L.v(TAG, "出现下载失败情况,立即终止所有下载");
            deleteDownloadDirs();
            removeAllDownloadTasks();
            onDownloadResult(false);
            stopSelf();

        } else if (sDownloadTotalNum == sDownloadSuccNum) {
            if (mDownloadComplete) return;
            removeAllDownloadTasks();
            // 所有模块下载成功之后的处理
            L.v(TAG, "模块全部下载成功");
            // 1 将解压后的文件和文件夹copy到bundles里面
            // 2 删除旧的bundle文件 和 文件夹
            List<RNBundleInfo> moduleInfoList = BundleInfoUtils.getLocalModuleInfoList();
            if (moduleInfoList == null || moduleInfoList.isEmpty()) {
                onDownloadResult(false);
                return;
            }
            // 用于校验
            String bundlePath = moduleInfoList.get(0).getBundleLocalPath();
            if (TextUtils.isEmpty(bundlePath)) {
                onDownloadResult(false);
                return;
            }
            File bundleFile = new File(bundlePath);
            if (!bundleFile.exists()) {
                onDownloadResult(false);
                return;
            }
            String jsModulePath = moduleInfoList.get(0).getJsLocalPath();
            if (TextUtils.isEmpty(jsModulePath)) {
                onDownloadResult(false);
                return;
            }
            File jsModuleFile = new File(jsModulePath);
            if (!jsModuleFile.exists()) {
                onDownloadResult(false);
                return;
            }
            // The download success is reported before files are copied; whether the switch worked
            // is reported separately via onDownloadHandleResult.
            onDownloadResult(true);
            // New JS content is placed relative to the parent folder of the first module's JS
            // file.
            File jsFileDir = jsModuleFile.getParentFile();
            // 3 将下载到对应的文件夹copy到对应的目录
            // A 将下载文件夹中的js移动到模块dir上层dir //、、angular/moduleDir , androidDir、/js/moduleDir
            // B 将下载文件夹中的android移动到对应的dir//bundles/moduleDir
            File bundleZipDirFile = new File(bundleFile.getParentFile().getParentFile().getAbsolutePath());
            // bundlesdir
            File downloadFileDir = FileUtil.getBundleDownloadFileDir(mContext);
            // Each module folder in the download tree is copied into that root under the same
            // name.
            File[] subPkgDirFiles = downloadFileDir.listFiles();
            for (File subPkgFile : subPkgDirFiles) {
                File newBundleZipDirFile = new File(bundleZipDirFile, subPkgFile.getName());
                FileUtil.copyFile(subPkgFile.getAbsolutePath(), newBundleZipDirFile.getAbsolutePath());
                L.v(TAG, "将下载文件夹==" + subPkgFile.getAbsolutePath() + "==复制到==" + newBundleZipDirFile.getAbsolutePath());
            }
            L.v(TAG, "download文件夹底下的所有文件以及文件夹全部copy到运行的 zips 文件夹");
            // 3 删除下载文件
            deleteDownloadDirs();
            // 没有监听者时保存下载信息
            if (mOnRequestBundleListener == null) {
                HashMap<String, String> saveSha1s = new HashMap<>();
                FileUtil.getFilesSha1(bundleZipDirFile, saveSha1s);
                BundleInfoUtils.saveDownloadInfo(
                        new SavedDownloadInfo(saveSha1s,
                                bundleZipDirFile.getAbsolutePath(),
                                jsFileDir.getAbsolutePath(), mainCode));
                L.v(TAG, "首页已经跳过===============>存储下载信息====>");
            }
            // 4 旧版本的删除，新版本的迁移
            boolean isUserNewBundle = useNewBundle(this, bundleZipDirFile, jsFileDir, mainCode);
            L.v(TAG, "useNewBundle===============>" + isUserNewBundle);
            if (isUserNewBundle) {
                checkForceUse();
                sendNotification(mainCode);
            }
            // 结束服务
            stopSelf();

        } else {
            // Some modules are still pending; nothing is done until the last callback arrives.
            L.v(TAG, "总共下载成功 --" + sDownloadSuccNum + " / " + sDownloadTotalNum + "-- 个模块");
        }
    }

    /**
     * If the splash screen is on top, a stored flag marks the forced update for later; otherwise a
     * reactForceUpdate event is posted on the default EventBus.
     */
    private void checkForceUse() {
        if (mForceUpdate) {
            // 热修复重启app
            SolrerenApplication solrerenApplication = SolrerenApplication.getApplication();
            Activity activity = solrerenApplication.getTopActivity();
            if (activity != null && (activity instanceof SplashActivity)) {
                KVUtils.putBoolean("hasForceHotUpdate", true);
            } else {
                EventBus.getDefault().post(new MessageEvent(EventType.reactForceUpdate, null, TAG));
            }
        }
    }

    private void sendNotification(String mainCode) {
    }

    /**
     * 检测是否要更新热跟
     */
    public void checkUpdateRN() {
        // Skipped in RN debug mode.
        if (RNInstanceManager.isRNDebug()) {
            return;
        }
        // Only when the local bundle check succeeds is the RN instance re-initialised and all JS
        // bundles reloaded; the reload result is ignored.
        RNBundleManager.checkLocalBundles(this, isSuccess -> {
            if (!isSuccess) {
                return;
            }
            RNInstanceManager.init(() -> {
                // 重新init RN
                RNLoadScriptUtil.loadAllJSBundle(
                        RNInstanceManager.getCurReactNativeHost().getReactInstanceManager(),
                        RNBundleManager.getAllBundleInfo(), isSuccess1 -> {
                        });
            });
        });
    }

    /**
     * Any exception from the switch is caught, reported to the listener as an apply failure and
     * returned as false.
     */
    private boolean useNewBundle(Context context, File srcModuleDir, File srcJsModuleDir, String mainCode) {
        try {
            RNBundleManager.useNewBundle(context, srcModuleDir, srcJsModuleDir, mainCode);
            onDownloadHandleResult(true);
            L.v(TAG, "热更新===============>复制解压下载文件到运行目录成功");
            return true;
        } catch (Exception e) {
            onDownloadHandleResult(false);
            L.v(TAG, "热更新===============>复制解压下载文件到运行目录失败");
        }
        return false;
    }

    /**
     * Removes the whole download root, including every module's subfolder.
     */
    private void deleteDownloadDirs() {
        L.v(TAG, "完全删除下载数据");
        FileUtil.deleteFile(FileUtil.getBundleDownloadFileDir(mContext).getAbsolutePath());
    }

    /**
     * The flag is set first so any late download callback returns early in handleDownloaded; only
     * subscriptions still active are unsubscribed.
     */
    private void removeAllDownloadTasks() {
        mDownloadComplete = true;
        for (Subscription aCallList : sCallList) {
            if (!aCallList.isUnsubscribed()) {
                aCallList.unsubscribe();
            }
        }
    }
}
