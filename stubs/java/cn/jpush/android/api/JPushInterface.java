// Stand-in for the JPush push SDK (a push service that can't be had here).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context appContext;
    private static boolean debugMode;
    private static String alias;

    /**
     * Only keeps the application context; the real SDK also starts its push service here.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
