/*
 * Loads one page of evaluation order details for a consignor, posting user id, evaluation status
 * and page number to findEvaluateOrderDetailsForConsignor. A network failure goes to onError. The
 * reply is parsed into ReleaseBean and delivered through onReleaseLoaded. Paging is left to the
 * caller, since no page counter is kept here.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.ReleaseCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 评价详情
 */

public class EvaluateRequest {
    /**
     * Replies go to the ReleaseListener interface, so the caller must implement onReleaseLoaded
     * and onError.
     */
    private ReleaseCallbacks.ReleaseListener callback;

    public EvaluateRequest(ReleaseCallbacks.ReleaseListener callback){
        this.callback = callback;
    }

    /**
     * evaluateStatus is sent as a string, so 1 becomes "1". userId and page are passed as
     * numbers.
     */
    public void loadEvaluateDetails(long userId,int evaluateStatus,int page){
        Map params = RequestParams.getInstance()
                .evaluateStatusParams(userId,"" + evaluateStatus,page);
        HttpManager.post(api.IP_ADDRESS + "/user/evaluate/findEvaluateOrderDetailsForConsignor",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        // A parse error leaves onSuccess here, so onReleaseLoaded is skipped and
                        // onError is not called.
                        ReleaseBean response = JsonUtil.fromJson(result, ReleaseBean.class);
                        callback.onReleaseLoaded(response);
                    }
                });
    }
}
