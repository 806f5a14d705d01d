// Stand-in for the Hyphenate EaseUI demo's Application base class.
package com.hyphenate.easeui.voice;

import android.app.Application;

public class DemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
