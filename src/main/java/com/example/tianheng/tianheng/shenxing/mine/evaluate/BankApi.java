package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.BackListBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.BankCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Binds a bank card. The result parses as BackListBean for onBindCardResult; an IOException goes to
 * onError.
 */
public class BankApi {
    private BankCallbacks.BankCallback listener;

    public BankApi(BankCallbacks.BankCallback listener) {
        this.listener = listener;
    }

    //绑定银行卡
    public void bindBankCard(String userId,String bankName,String cardNumber,String cardType) {
        // The caller passes user id, bank name, card number and card type; penaltyParams sends
        // them as idcardseqno, type, num and remark. All four are Strings, so swapping two still
        // compiles.
        Map<String ,String> params = RequestParams.getInstance().penaltyParams(userId, bankName, cardNumber, cardType);
        HttpManager.post(api.IP_ADDRESS + "/user/bank/boundUserBank", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                BackListBean msg = JsonUtil.fromJson(result, BackListBean.class);
                listener.onBindCardResult(msg);
            }
        });
    }
}
