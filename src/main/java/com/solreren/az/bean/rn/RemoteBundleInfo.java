/*
 * Mutable holder for a remote bundle record: module name, main version, app version and
 * identifier, hash, force flag, download URL and an optional nested patch description, each with a
 * getter and setter. Here the force flag is a boolean, whereas DownloadBundleInfo stores it as the
 * string "1". hasDiff applies the same patch test that DownloadBundleInfo uses.
 */
package com.solreren.az.bean.rn;

import android.text.TextUtils;

public class RemoteBundleInfo {
    private String module_name;
    private String main_version;
    private String app_version;
    private String app_identifier;
    private String check_code;
    /**
     * Defaults to false when never set.
     */
    private boolean is_force_use;
    private String url;
    private DiffInfo diff_info;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getMain_version() {
        return main_version;
    }

    public void setMain_version(String main_version) {
        this.main_version = main_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public String getCheck_code() {
        return check_code;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }

    public boolean is_force_use() {
        return is_force_use;
    }

    public void set_force_use(boolean is_force_use) {
        this.is_force_use = is_force_use;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DiffInfo getDiff_info() {
        return diff_info;
    }

    /**
     * Accepts null, which makes hasDiff return false.
     */
    public void setDiff_info(DiffInfo diff_info) {
        this.diff_info = diff_info;
    }

    public boolean hasDiff() {
        // True only when diff_info is set and its checkCode is non-empty. It reads the nested
        // private field directly, which Java allows within the enclosing class.
        return diff_info != null && !TextUtils.isEmpty(diff_info.checkCode);
    }

    /**
     * Patch description. Only checkCode affects hasDiff; the base and merge hashes and the url are
     * carried without any checks here.
     */
    public static class DiffInfo {
        private String checkCode;
        private String baseCheckCode;
        private String mergeCheckCode;
        private String url;

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public String getBaseCheckCode() {
            return baseCheckCode;
        }

        public void setBaseCheckCode(String baseCheckCode) {
            this.baseCheckCode = baseCheckCode;
        }

        public String getMergeCheckCode() {
            return mergeCheckCode;
        }

        public void setMergeCheckCode(String mergeCheckCode) {
            this.mergeCheckCode = mergeCheckCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
