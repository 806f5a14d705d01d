/*
 * Sets or clears the device's push alias through JPush, with the shared app instance as the
 * context.
 */
package com.example.tianheng.tianheng.jpush;

import com.example.tianheng.tianheng.app.SxApp;

import cn.jpush.android.api.JPushInterface;

/**
 * Ties push messages to the signed-in device through a JPush alias.
 */
public class JPushManager {
    private static final JPushManager INSTANCE = new JPushManager();
    /**
     * Incremented before each call, so every alias request carries its own sequence number,
     * starting at 1.
     */
    private int sequence;

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(SxApp.getInstance(), ++sequence, alias);
    }

    public void logout() {
        JPushInterface.deleteAlias(SxApp.getInstance(), ++sequence);
    }
}
