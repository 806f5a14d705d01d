package com.example.tianheng.tianheng.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the signed-in phone, the last location and the like.
 */
public class PrefsUtil {
    private static final String FILE = "sx_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key) {
        return (T) prefs(context).getAll().get(key);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().commit();
    }
}
