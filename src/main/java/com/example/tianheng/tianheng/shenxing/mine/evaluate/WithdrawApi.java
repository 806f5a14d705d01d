/*
 * Sends a withdrawal request and reports the reply to a WithdrawCallback: the amount, bank id and
 * pay password are posted, the reply parsed as WalletBean goes to onWithdrawResult, and an
 * IOException goes to onError.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.WalletBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.WithdrawCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class WithdrawApi {
    private WithdrawCallbacks.WithdrawCallback listener;

    public WithdrawApi(WithdrawCallbacks.WithdrawCallback listener) {
        this.listener = listener;
    }

    //提现
    public void withdraw(double money, int bankId, String paypwd) {
        // moneyBankParams takes money, then the pay password, then the bank id, an order unlike
        // this method's own; the amount stays a double and is not rounded here.
        Map<String,String> params = RequestParams.getInstance().moneyBankParams(money,paypwd,bankId);
        HttpManager.post(api.IP_ADDRESS + "/user/userWithdraw", params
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
                listener.onWithdrawResult(msg);
            }
        });
    }
}
