/*
 * Holds one downloadable bundle entry, with an optional nested patch description, and derives
 * three flags from its string fields: hasDiff, isUnAvailable and isForce. Only isForceUse has a
 * setter; the other fields can only be read.
 */
package com.solreren.az.bean.rn;

import android.text.TextUtils;

public class DownloadBundleInfo {
    private String main_version;
    private String url;
    private String module_name;
    DiffInfo diff_info;
    private String check_code;
    private String state;
    private String isForceUse;


    /**
     * A patch counts only when diff_info exists and its checkCode is non-empty, so a diff_info
     * with an empty checkCode reads as no patch.
     */
    public boolean hasDiff() {
        return diff_info != null && !TextUtils.isEmpty(diff_info.checkCode);
    }

    public String getMain_version() {
        return main_version;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getUrl() {
        return url;
    }

    public DiffInfo getDiff_info() {
        return diff_info;
    }

    public String getCheck_code() {
        return check_code;
    }

    public boolean isUnAvailable(){
        // Only state exactly "1" counts as available; null, empty or any other value, such as "0",
        // makes this true.
        return !TextUtils.equals("1",state);
    }

    public boolean isForce() {
        // True only for the exact string "1"; null, "0" or "true" all give false.
        return TextUtils.equals(isForceUse,"1");
    }

    /**
     * Returns this so the call can be chained.
     */
    public DownloadBundleInfo setIsForceUse(String isForceUse) {
        this.isForceUse = isForceUse;
        return this;
    }

    public static class DiffInfo {
        private String checkCode;
        private String baseCheckCode;
        private String mergeCheckCode;
        private String url;

        public String getCheckCode() {
            return checkCode;
        }

        public String getBaseCheckCode() {
            return baseCheckCode;
        }

        public String getMergeCheckCode() {
            return mergeCheckCode;
        }

        public String getUrl() {
            return url;
        }
    }
}
