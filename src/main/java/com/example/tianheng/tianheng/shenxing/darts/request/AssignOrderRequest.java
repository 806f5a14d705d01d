/*
 * Fetches the drivers for assigning one order. assignOrder builds its parameters through
 * RequestParams, issues a GET to the orderAssigner path, and reports to the listener given at
 * construction. A network failure goes to onLoadError with the IOException. A reply is logged,
 * parsed as a FleetBean and passed to onDriversLoaded.
 */
package com.example.tianheng.tianheng.shenxing.darts.request;

import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.contract.AssignOrderCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class AssignOrderRequest {

    private AssignOrderCallbacks.AssignOrderListener listener;

    public AssignOrderRequest(AssignOrderCallbacks.AssignOrderListener listener) {
        this.listener = listener;
    }


    public void assignOrder(String userAccount, String orderId, int pageNum) {
        Map<String, String> params = RequestParams.getInstance().buildAssignOrderParams(userAccount, orderId, pageNum);
        HttpManager.get(api.IP_ADDRESS + "/consignor/orderAssigner", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onLoadError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);
                // If fromJson throws, the exception leaves onSuccess before onDriversLoaded, so
                // that callback is not made for this reply.
                FleetBean bean = JsonUtil.fromJson(result, FleetBean.class);
                listener.onDriversLoaded(bean);
            }
        });

    }
}
