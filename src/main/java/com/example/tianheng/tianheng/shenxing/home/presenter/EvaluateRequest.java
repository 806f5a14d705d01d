/*
 * Submits one order evaluation. It builds the form map through RequestParams, posts it with
 * HttpManager.postJson and passes the outcome to the view given at construction. A failed call
 * reaches the view's onError. A reply is logged, parsed as a FleetBean and handed to
 * onEvaluateResult. Each instance keeps one view for its whole life.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.SubmitEvaluateContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Submits an order evaluation for one SubmitEvaluateView. The three ratings arrive as floats and are
 * turned into text before sending.
 */
public class EvaluateRequest {


    /**
     * Both callbacks call this field directly, so it must not be null when a reply or failure
     * arrives.
     */
    private SubmitEvaluateContract.SubmitEvaluateView listener;

    public EvaluateRequest(SubmitEvaluateContract.SubmitEvaluateView listener) {

        this.listener = listener;

    }

    /**
     * 提交评价
     *
     * @param userAccount
     * @param orderId
     * @param id
     * @param evaluate
     * @param goodsInfo
     * @param attitude
     * @param standard
     * @param remark
     */
    public void submitEvaluate(String userAccount, String orderId, String id,
            String evaluate,
            float goodsInfo, float attitude, float standard,
            String remark) {
        // String.valueOf(float) gives Java's float text, so 4.5f becomes "4.5" and 5f becomes
        // "5.0".
        Map<String, String> params = RequestParams.getInstance().evaluateParams(userAccount, orderId,
                id, evaluate,

                String.valueOf(goodsInfo), String.valueOf(attitude),
                String.valueOf(standard), remark);
        // Uses postJson, while the other request classes here use HttpManager.post.
        HttpManager.postJson(api.IP_ADDRESS + "/consignor/addEvaluate", params,
                new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request call, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        listener.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result :" + result);

                        // The reply is read into FleetBean, the same bean the fleet and member
                        // calls use.
                        FleetBean fleetBean =
                                JsonUtil.fromJson(result, FleetBean.class);

                        listener.onEvaluateResult(fleetBean);


                    }
                });
    }

}
