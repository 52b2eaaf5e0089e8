/*
 * Describes one locally stored bundle: its expected hash, version, remote and local paths, and
 * patch hashes, set through chainable setters. checkFileSha1 ties these together by confirming
 * both local files exist, are non-empty, readable and writable. It then compares the hash
 * FileUtil.getFileSha1 gives for the bundle file with checkCode. getMainVersion turns the version
 * string into a number, using -1 when it cannot.
 */
package com.solreren.az.bean.rn;

import android.text.TextUtils;

import com.solreren.az.utils.FileUtil;

import java.io.File;
import java.io.Serializable;

public class RNBundleInfo implements Serializable {

    private String checkCode;
    private String mainVersion;
    private String remoteSourceUrl;
    private String oldSha1;
    private String diffSha1;
    private String name;
    private String bundleLocalPath;
    private String jsLocalPath;
    private String sourceDownloadPath;


    private boolean forceUse;

    public String getCheckCode() {
        return checkCode;
    }

    /**
     * Parses the stored string as a long: "12" gives 12, while null, empty or non-numeric text
     * such as "1.2" gives -1. Callers can therefore read -1 as a missing or unusable version.
     */
    public long getMainVersion() {
        try {
            return Long.parseLong(mainVersion);
        }catch (Exception e){
            return -1;
        }
    }

    public String getMainCodeStr() {
        // Raw, unparsed version string; may be null.
        return mainVersion;
    }

    public String getBundleLocalPath() {
        return bundleLocalPath;
    }

    public String getJsLocalPath() {
        return jsLocalPath;
    }

    public String getSourceDownloadPath() {
        return sourceDownloadPath;
    }

    public String getRemoteSourceUrl() {
        return remoteSourceUrl;
    }


    public String getName() {
        return name;
    }

    public String getOldSha1() {
        return oldSha1;
    }

    public String getDiffSha1() {
        return diffSha1;
    }

    public RNBundleInfo setSourceDownloadPath(String sourceDownloadPath) {
        // Setters return this so an instance can be built in one chained expression.
        this.sourceDownloadPath = sourceDownloadPath;
        return this;
    }

    public RNBundleInfo setName(String name) {
        this.name = name;
        return this;
    }

    public RNBundleInfo setBundleLocalPath(String bundleLocalPath) {
        this.bundleLocalPath = bundleLocalPath;
        return this;
    }

    public RNBundleInfo setJsLocalPath(String jsLocalPath) {
        this.jsLocalPath = jsLocalPath;
        return this;
    }

    public RNBundleInfo setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
        return this;
    }

    public RNBundleInfo setCheckCode(String checkCode) {
        this.checkCode = checkCode;
        return this;
    }

    public RNBundleInfo setRemoteSourceUrl(String remoteSourceUrl) {
        this.remoteSourceUrl = remoteSourceUrl;
        return this;
    }

    public RNBundleInfo setOldSha1(String oldSha1) {
        this.oldSha1 = oldSha1;
        return this;
    }

    public RNBundleInfo setDiffSha1(String diffSha1) {
        this.diffSha1 = diffSha1;
        return this;
    }

    /**
     * 校验文件完整性
     */
    public boolean checkFileSha1(){
        try {
            String checkCode = getCheckCode();
            String localBundlePath = getBundleLocalPath();
            String localSourcePath = getJsLocalPath();
            if (TextUtils.isEmpty(checkCode) && TextUtils.isEmpty(localBundlePath) && TextUtils.isEmpty(localSourcePath)) {
                return false;
            }
            // Both local paths are required; if either is empty the check fails, whatever
            // checkCode holds.
            if(TextUtils.isEmpty(localBundlePath) || TextUtils.isEmpty(localSourcePath)){
                return false;
            }
            // Missing or zero-length files fail here, before any hashing is attempted.
            if(!(new File(localBundlePath).exists() && new File(localSourcePath).exists() && new File(localBundlePath).length() > 0 && new File(localSourcePath).length() > 0)){
                return false;
            }
            // Both files must also be readable and writable by this process.
            if(!(new File(localBundlePath).canWrite() && new File(localSourcePath).canWrite() && new File(localBundlePath).canRead() && new File(localSourcePath).canRead())){
                return false;
            }
            // Only the bundle file is hashed; the js file is checked for presence, size and access
            // only. The comparison is exact and case-sensitive.
            return TextUtils.equals(checkCode, FileUtil.getFileSha1(new File(localBundlePath)));
        }catch (Exception e){
            // Any exception in the file checks or the hashing is printed and turned into false, so
            // callers never see it thrown.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        // Lists every field except forceUse, under the label ModuleInfo.
        return "ModuleInfo{" +
                "checkCode='" + checkCode + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", remoteSourceUrl='" + remoteSourceUrl + '\'' +
                ", oldSha1='" + oldSha1 + '\'' +
                ", diffSha1='" + diffSha1 + '\'' +
                ", name='" + name + '\'' +
                ", bundleLocalPath='" + bundleLocalPath + '\'' +
                ", jsLocalPath='" + jsLocalPath + '\'' +
                ", sourceDownloadPath='" + sourceDownloadPath + '\'' +
                '}';
    }
}
