/*
 * Pairs a payload of any type with a block of app system values. Both are write-only here, set
 * through setters and left null when not set.
 */
package com.solreren.az.bean.rn.base;

/**
 * Request body of the bundle API: the data plus the app's system parameters.
 */
public class BaseRequest<T> {

    private T data;
    private SystemParam system;

    public void setData(T data) {
        this.data = data;
    }

    public void setSystem(SystemParam system) {
        this.system = system;
    }

    /**
     * appType, appVersion and appIdentifier are plain strings with setters only; nothing here
     * checks or fills them.
     */
    public static class SystemParam {

        private String appType;
        private String appVersion;
        private String appIdentifier;

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
        }
    }
}
