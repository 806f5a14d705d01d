// Stand-in for the Umeng analytics SDK (an analytics service; the served package fails bytecode
// verification under Robolectric): keeps the settings it is given and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static Context appContext;
    private static int deviceType;
    private static boolean encryptEnabled;
    private static boolean logEnabled;

    public static void init(Context context, int type, String pushSecret) {
        appContext = context.getApplicationContext();
        deviceType = type;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
