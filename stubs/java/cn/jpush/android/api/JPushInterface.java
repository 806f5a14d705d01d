// Stand-in for the JPush push SDK (a push service that can't be had here).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context appContext;
    private static boolean debugMode;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}
