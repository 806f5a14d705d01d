/*
 * Every level logs under the single "tianheng" tag, and debug and print are other names for d.
 */
package com.example.tianheng.tianheng.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "tianheng";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        d(msg);
    }
}
