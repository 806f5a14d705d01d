package com.example.tianheng.tianheng.base;

/**
 * What every view of a request class offers. Requests report errors through onError or onFailure;
 * both reach onError2, the one error sink that fragments implement.
 */
public interface BaseView<T> {
    void onError2(Throwable e);

    default void onError(Throwable e) {
        onError2(e);
    }

    default void onFailure(Throwable e) {
        onError(e);
    }
}
