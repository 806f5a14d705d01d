/*
 * Sends the same GET as AssignOrderRequest, to the same orderAssigner path with parameters from
 * buildAssignOrderParams, but reports to an AssignOrderTaskListener. Failures reach onError, and a
 * reply, logged and then parsed as a FleetBean, reaches showDrivers. The class keeps only the
 * listener, so several calls to assignOrderTask report through it with nothing to tell their
 * replies apart.
 */
package com.example.tianheng.tianheng.shenxing.darts.request;

import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.contract.AssignOrderTaskCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class AssignOrderTaskRequest {

    private AssignOrderTaskCallbacks.AssignOrderTaskListener listener;

    public AssignOrderTaskRequest(AssignOrderTaskCallbacks.AssignOrderTaskListener listener) {
        this.listener = listener;
    }


    public void assignOrderTask(String userAccount, String orderId, int pageNum) {
        Map<String, String> params = RequestParams.getInstance().buildAssignOrderParams(userAccount, orderId, pageNum);
        HttpManager.get(api.IP_ADDRESS + "/consignor/orderAssigner", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);
                FleetBean bean = JsonUtil.fromJson(result, FleetBean.class);
                // If fromJson throws, showDrivers is skipped for this reply.
                listener.showDrivers(bean);
            }
        });

    }
}
