/*
 * Sends the consignor's order-list and cancel requests and reports back through one OrderListener.
 * Both methods post a form map through HttpManager, log the raw reply, parse it into a ReleaseBean
 * and call one of the two onReleaseResult overloads. Network failures go to onFailure. The cancel
 * call passes the caller's list position back, so the listener can update that row.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment.request;

import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback.OrderCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class OrderRequest {
    /**
     * Shared by both requests and called from their reply paths without a null check, so it must
     * be set at construction.
     */
    private OrderCallbacks.OrderListener callback;

    public OrderRequest(OrderCallbacks.OrderListener callback) {
        this.callback = callback;
    }

    /**
     * All three values travel as strings; for example, state 1 and page 2 become "1" and "2".
     */
    public void requestReleaseList(String phone, int state, int page) {
        Map<String, String> map = RequestParams.getInstance().buildOrderStateParams(phone, String.valueOf(state), String.valueOf(page));
        // The list reply goes to the one-argument onReleaseResult, which keeps it apart from
        // cancel replies that carry a position.
        HttpManager.post(api.IP_ADDRESS + "/consignor/listallorder", map, new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(String json) throws Exception {
                LogUtil.d("result:" + json);
                ReleaseBean dartsRelease = JsonUtil.fromJson(json, ReleaseBean.class);
                callback.onReleaseResult(dartsRelease);
            }
        });
    }


    /**
     * position is not sent to the server. It is final so the reply callback can pass it to
     * onReleaseResult(bean, position), tying the reply to the row that was cancelled.
     */
    public void cancelOrder(String phone,String orderNo,String remark, final int position) {
        Map<String, String> map = RequestParams.getInstance().buildCancelOrderParams(phone,orderNo,remark);
        HttpManager.post(api.IP_ADDRESS + "/consignor/cancelorder", map, new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(String json) throws Exception {
                LogUtil.d("result:" + json);
                // The reply is parsed without checking its result code, so the listener decides
                // whether the cancel succeeded.
                ReleaseBean dartsRelease = JsonUtil.fromJson(json, ReleaseBean.class);
                callback.onReleaseResult(dartsRelease, position);
            }
        });
    }

}
