/*
 * Static holder of the application context; getContext returns null until init has been called
 * with the Application.
 */
package com.example.tianheng.tianheng.util;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers that are called without one.
 */
public class AppInitializer {
    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
