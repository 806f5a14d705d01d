/*
 * A lazily created singleton that keeps the application context for chat code.
 */
package com.example.tianheng.tianheng.app;

import android.content.Context;

import com.hyphenate.easeui.EaseUI;

/**
 * Chat setup that runs in the main process, and again after each chat login.
 */
public class EaseHelper {
    private static EaseHelper instance;

    private Context appContext;

    /**
     * Synchronized, so two threads calling it first at the same time still create only one
     * instance.
     */
    public static synchronized EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        // Before init has run, falls back to EaseUI's own context.
        return appContext != null ? appContext : EaseUI.getInstance().getContext();
    }
}
