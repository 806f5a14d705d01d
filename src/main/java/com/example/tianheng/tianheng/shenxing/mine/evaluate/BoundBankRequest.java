/*
 * Lists the bank cards already bound for an identity card sequence number by posting to
 * /user/bank/boundUserBankList. On failure the view's onError is called. On success the reply is
 * parsed into BackCardBean and passed to onBoundBankResult. The class keeps no state besides the
 * view reference, so each call is independent.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.BackCardBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.BoundBankCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 *已绑定的银行卡
 */
public class BoundBankRequest {
    private BoundBankCallbacks.BoundBankView callback;

    public BoundBankRequest(BoundBankCallbacks.BoundBankView callback){
        this.callback = callback;
    }

    /**
     * The idcardSeqNo is the only input, passed through idcardParams.
     */
    public void loadBoundBanks(String idcardSeqNo){
        Map params = RequestParams.getInstance()
                .idcardParams(idcardSeqNo);
        HttpManager.post(api.IP_ADDRESS + "/user/bank/boundUserBankList",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        BackCardBean response = JsonUtil.fromJson(result, BackCardBean.class);
                        // If JsonUtil throws, this line is skipped and onError is not called, so
                        // the view hears nothing.
                        callback.onBoundBankResult(response);
                    }
                });
    }
}
