/*
 * Fetches the platform agreement with a GET to /system/protocol, sending only the app-type
 * parameters from RequestParams. A network failure goes to the view's onError. A reply is parsed
 * into AgreementBean and handed to showAgreement.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.AgreementBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.AgreementContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 平台协议
 */
public class AgreementRequest {
    private AgreementContract.AgreementView callback;

    public AgreementRequest(AgreementContract.AgreementView callback){
        this.callback = callback;
    }

    /**
     * Nothing is cached; each call sends a fresh request.
     */
    public void getAgreement(){
        Map params = RequestParams.getInstance()
                .appTypeParams();
        HttpManager.get(api.IP_ADDRESS + "/system/protocol",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        // If parsing throws, the exception leaves onSuccess and showAgreement is
                        // not reached.
                        AgreementBean response = JsonUtil.fromJson(result, AgreementBean.class);
                        callback.showAgreement(response);
                    }
                });
    }
}
