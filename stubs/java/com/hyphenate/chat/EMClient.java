// Stand-in for the Hyphenate chat SDK (a chat server that can't be had here): the client singleton. Login succeeds for any
// non-empty user name and password (there is no server to ask); callbacks and connection events arrive on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    /** Hyphenate's error codes used here. */
    private static final int NETWORK_ERROR = 2;
    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;

    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;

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

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** Signs the user in (replacing any user signed in before) and delivers the messages that waited for them. */
    public void login(final String username, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            final int code = TextUtils.isEmpty(username) ? INVALID_USER_NAME : INVALID_PASSWORD;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, code == INVALID_USER_NAME ? "invalid user name" : "invalid password");
                }
            });
            return;
        }
        currentUser = username;
        // The login callback, the connection events and the delivery of waiting messages are all
        // posted to the main thread here. The Hyphenate SDK calls EMCallBack and connection
        // listeners on its own worker threads, so UI code that works with this stub may need
        // runOnUiThread with the SDK.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                chatManager.deliverPending(username);
            }
        });
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Adds the listener and tells it the current state, as the SDK does. */
    public void addConnectionListener(final EMConnectionListener listener) {
        if (listener == null || connectionListeners.contains(listener)) {
            return;
        }
        connectionListeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected(NETWORK_ERROR);
                }
            }
        });
    }
}
