// Stand-in for the Hyphenate chat SDK (a chat server that can't be had here): the callback of an asynchronous call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
