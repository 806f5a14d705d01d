/*
 * Holds the server base address and addresses built from it as mutable statics, with fixed
 * relative endpoint paths in a nested class.
 */
package com.example.tianheng.tianheng.model;

/**
 * Server addresses. ConfigManager points them at the configured server when the app starts.
 */
public class api {
    public static String IP_ADDRESS = "http://127.0.0.1:18080";
    /** Prefix for the image paths the server returns. */
    public static String IP_ADDRESS_ICON = IP_ADDRESS;
    /**
     * Built once, from the value IP_ADDRESS has when the class initialises, so reassigning
     * IP_ADDRESS later leaves this unchanged unless it is reassigned too.
     */
    public static String POI_SEARCH_ADDRESS = IP_ADDRESS + "/poi/search";
    /** WeChat's sign-in service (OAuth code exchange and user info). */
    public static String WECHAT_ADDRESS = IP_ADDRESS;

    /**
     * Relative paths meant to be appended to a base address.
     */
    public static class function {
        public static final String AD_PIC = "/file/uploadPictures";
        public static final String APP_UPDATA = "/system/appVersion";
    }
}
