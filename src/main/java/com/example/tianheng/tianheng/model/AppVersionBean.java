/*
 * A read-only holder for a version-check reply, with the reply code and message on the outer
 * object and the release details under data.
 */
package com.example.tianheng.tianheng.model;

/**
 * The app version check reply.
 */
public class AppVersionBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Release details: the app and version names, a description, an address string, and a flag for
     * a forced update.
     */
    public static class DataBean {
        private String appName;
        private String versionDes;
        private String versionName;
        private String versionAddress;
        private boolean forceUpdate;

        public String getAppName() {
            return appName;
        }

        public String getVersionDes() {
            return versionDes;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionAddress() {
            return versionAddress;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
