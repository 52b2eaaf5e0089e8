/*
 * Records a saved download: a version string, a map of hashes and two directory paths, all set
 * once by the constructor and read through getters. There are no setters, though mainVersion and
 * sha1s are package-visible fields.
 */
package com.solreren.az.bean.rn;

import java.util.Map;

public class SavedDownloadInfo {
    String mainVersion;
    Map<String, String> sha1s;
    private String zipDir;
    private String scriptDir;

    /**
     * Note the argument order: mainVersion comes last. The map is stored as passed, so later
     * changes the caller makes to it show through getSha1s.
     */
    public SavedDownloadInfo(Map<String, String> sha1s, String zipDir, String scriptDir, String mainVersion) {
        this.mainVersion = mainVersion;
        this.sha1s = sha1s;
        this.zipDir = zipDir;
        this.scriptDir = scriptDir;
    }
    public String getMainVersion() {
        return mainVersion;
    }
    /**
     * Returns the stored map instance itself, or null if null was passed in.
     */
    public Map<String, String> getSha1s() {
        return sha1s;
    }
    public String getZipDir() {
        return zipDir;
    }
    public String getScriptDir() {
        return scriptDir;
    }

    @Override
    public String toString() {
        return "SavedDownloadInfo{" +
                "mainVersion='" + mainVersion + '\'' +
                ", sha1s=" + sha1s +
                ", zipDir='" + zipDir + '\'' +
                ", scriptDir='" + scriptDir + '\'' +
                '}';
    }
}
