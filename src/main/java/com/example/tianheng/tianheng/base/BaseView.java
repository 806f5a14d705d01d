/*
 * A generic view contract whose default onFailure forwards to onError, so implementers need to
 * write only onError.
 */
package com.example.tianheng.tianheng.base;

/**
 * What every view of a request class offers. Requests report errors through onError or onFailure;
 * onFailure reaches onError, the one error sink.
 */
public interface BaseView<T> {
    void onError(Throwable e);

    default void onFailure(Throwable e) {
        onError(e);
    }
}
