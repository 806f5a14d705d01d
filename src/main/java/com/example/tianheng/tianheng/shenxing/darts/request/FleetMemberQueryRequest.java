/*
 * Builds its map with searchMemberParams from home.params RequestParams and POSTs it to the
 * queryallmember path. The listener is a DriverView, unlike the DriverListener used by
 * FleetListRequest. A network failure calls onError with the IOException, and a reply is logged
 * and parsed before showDrivers receives it. page is passed through as text, so its format and
 * first value are up to the caller.
 */
package com.example.tianheng.tianheng.shenxing.darts.request;

import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.contract.DriverContract;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Searches fleet members by name, a page at a time, and returns the matches as a FleetBean.
 */
public class FleetMemberQueryRequest {

    private DriverContract.DriverView listener;

    public FleetMemberQueryRequest(DriverContract.DriverView listener) {
        this.listener = listener;
    }

    public void queryFleetMembers(String userAccount, String searchName, String page) {
        Map<String, String> params = RequestParams.getInstance().searchMemberParams(userAccount, searchName, page);
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/queryallmember", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);
                // If fromJson throws, showDrivers is not called for this reply.
                FleetBean bean = JsonUtil.fromJson(result, FleetBean.class);
                listener.showDrivers(bean);
            }
        });
    }
}
