/*
 * Fetches wallet figures for the account and passes each reply to a WalletCallback. getUserBalance
 * sends a bare GET and parses a WalletBean for onUserBalanceLoaded, while getWalletCount sends the
 * given optType and parses a TrendMapBean for onWalletCountLoaded. Both send IOExceptions to
 * onError.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.TrendMapBean;
import com.example.tianheng.tianheng.model.WalletBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.WalletCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class WalletApi {
    private WalletCallbacks.WalletCallback  listener;

    public WalletApi(WalletCallbacks.WalletCallback listener) {
        this.listener = listener;
    }

    //用户账户余额
    public void getUserBalance() {
        // No parameters are sent, so which account's balance comes back is not chosen by this
        // method.
        HttpManager.get(api.IP_ADDRESS + "/user/getUserBalance"
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                WalletBean msg = JsonUtil.fromJson(result, WalletBean.class);
                listener.onUserBalanceLoaded(msg);
            }
        });
    }
    //存储金额
    public void getWalletCount(int optType) {
        // optType is handed to optTypeParams as is, with no range check here.
        Map<String ,String> params = RequestParams.getInstance().optTypeParams( optType);
        HttpManager.get(api.IP_ADDRESS + "/user/walletCount", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                // Parsed as TrendMapBean, not the WalletBean the balance request uses, and
                // reported through its own callback.
                TrendMapBean msg = JsonUtil.fromJson(result, TrendMapBean.class);
                listener.onWalletCountLoaded(msg);
            }
        });
    }
}
