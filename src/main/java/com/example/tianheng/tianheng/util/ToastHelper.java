/*
 * Holds one context per instance for toasts and activity starts. The static appContext, set by
 * init, is used when a null context is given.
 */
package com.example.tianheng.tianheng.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Short toasts and plain activity starts for one screen.
 */
public class ToastHelper {
    private static Context appContext;
    private final Context context;

    public ToastHelper(Context context) {
        // A null context passed before init has run leaves context null, and later calls fail.
        this.context = context != null ? context : appContext;
    }

    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
