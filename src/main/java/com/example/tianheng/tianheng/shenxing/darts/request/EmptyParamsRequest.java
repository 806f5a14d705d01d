/*
 * Keeps the DartsContract.Callback given to its constructor; execute asks the shared RequestParams
 * for a new empty map, and the returned map is neither kept nor passed on.
 */
package com.example.tianheng.tianheng.shenxing.darts.request;

import com.example.tianheng.tianheng.shenxing.darts.contract.DartsContract;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;

/**
 * 空请求
 */
public class EmptyParamsRequest {

    private DartsContract.Callback listener;

    public EmptyParamsRequest(DartsContract.Callback listener) {
        this.listener = listener;
    }

    public void execute() {
        RequestParams.getInstance().buildEmptyParams();
    }
}
