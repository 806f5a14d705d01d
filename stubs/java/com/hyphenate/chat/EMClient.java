// Stand-in for the Hyphenate chat SDK (a chat server that can't be had here): the client singleton.
package com.hyphenate.chat;

import android.content.Context;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options;
    private boolean debugMode;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
