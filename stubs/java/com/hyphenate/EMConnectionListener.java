// Stand-in for the Hyphenate chat SDK (a chat server that can't be had here): hears when the chat connection comes and goes.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
