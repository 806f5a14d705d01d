/*
 * Loads the bank types the platform offers by posting to /user/bank/userBankTypeList. Failures go
 * to the view's onError. A reply is parsed into BackListBean for onBackListLoaded;
 * WriteBackCardActivity uses the same type for its bind-card reply.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.BackListBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.BackListContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 平台所有银行
 */

public class BankListRequest {
    private BackListContract.BackListView callback;
    public BankListRequest(BackListContract.BackListView callback){
        this.callback = callback;
    }

    public void getBankList(){
        // No filter is sent; the map from emptyParams only fills post's parameter argument.
        Map params = RequestParams.getInstance().emptyParams();
        HttpManager.post(api.IP_ADDRESS + "/user/bank/userBankTypeList",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        BackListBean response = JsonUtil.fromJson(result, BackListBean.class);
                        // A parse error leaves onSuccess before this call, and onError is not
                        // called for it.
                        callback.onBackListLoaded(response);
                    }
                });
    }
}
