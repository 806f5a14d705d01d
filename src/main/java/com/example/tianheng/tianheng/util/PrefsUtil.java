/*
 * Reads and writes one private SharedPreferences file. get and put work as a pair:
 * SharedPreferences has no double type, so put stores a Double as the long holding its bits plus a
 * companion marker key, and get turns such a long back into a Double.
 */
package com.example.tianheng.tianheng.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's settings: the signed-in phone, the last location and the like.
 */
public class PrefsUtil {
    private static final String FILE = "sx_prefs";
    // Marks a key whose long value holds the bits of a Double.
    private static final String DOUBLE_MARK = "#double";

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
        // getAll lets the stored type decide what comes back, so an Integer written by put returns
        // as Integer. The unchecked cast fails only when the caller assigns the result to another
        // type.
        Map<String, ?> all = prefs(context).getAll();
        Object value = all.get(key);
        // A Long without the marker stays a Long.
        if (value instanceof Long && all.containsKey(key + DOUBLE_MARK)) {
            value = Double.longBitsToDouble((Long) value);
        }
        return (T) value;
    }

    /**
     * Stores a String, Boolean, Integer, Long, Float or Double so that get returns the same type;
     * anything else is stored as its text.
     */
    public static void put(Context context, String key, Object value) {
        // Removing any old marker first stops a key that once held a Double from turning a new
        // Long into a Double.
        SharedPreferences.Editor editor = prefs(context).edit().remove(key + DOUBLE_MARK);
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // For example, 1.0 is stored as the long 4607182418800017408 with the marker key set
            // to true.
            editor.putLong(key, Double.doubleToLongBits((Double) value)).putBoolean(key + DOUBLE_MARK, true);
        } else {
            // A null value reaches putString as null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearAll(Context context) {
        // commit writes synchronously before returning, unlike the apply used by the other writes.
        prefs(context).edit().clear().commit();
    }
}
