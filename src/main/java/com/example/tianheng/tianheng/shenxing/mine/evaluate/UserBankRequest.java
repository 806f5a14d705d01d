/*
 * Fetches the user's bound bank card with a GET to /user/getBankByUserIdType, using the
 * HttpManager.get overload that takes no parameter map. Failures reach onError. The reply is
 * parsed into BankBean and passed to onBankResult.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.BankBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.UserBankCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;

/**
 * 获取用户绑定银行卡
 */
public class UserBankRequest {
    private UserBankCallbacks.UserBankView callback;

    public UserBankRequest(UserBankCallbacks.UserBankView callback){
        this.callback = callback;
    }

    public void getBankByUser(){
        // No parameters or user id are added here; the request carries only the URL.
        HttpManager.get(api.IP_ADDRESS + "/user/getBankByUserIdType",
                new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        // A reply that fails to parse throws out of onSuccess, so onBankResult is
                        // not called.
                        BankBean response = JsonUtil.fromJson(result, BankBean.class);
                        callback.onBankResult(response);
                    }
                });
    }
}
