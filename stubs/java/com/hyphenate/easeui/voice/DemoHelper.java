// Stand-in for the Hyphenate EaseUI demo's helper singleton.
package com.hyphenate.easeui.voice;

import android.content.Context;

public class DemoHelper {
    private static DemoHelper instance;

    private Context appContext;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
