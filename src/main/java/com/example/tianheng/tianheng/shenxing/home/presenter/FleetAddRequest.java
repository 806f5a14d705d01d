/*
 * Adds a fleet in one call. The method builds the map with RequestParams.addFleetParams, posts it
 * with HttpManager.post and reports back through the stored view: IO failures go to onError, and a
 * reply is logged and parsed into a payBean for onFleetAdded.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.AddFleetContracts;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Sends the add-fleet request and reports the parsed result to the AddFleetView given at
 * construction. An instance keeps that one listener for its whole life.
 */
public class FleetAddRequest {

    /**
     * Both callbacks call this field directly, so it must not be null.
     */
    private AddFleetContracts.AddFleetView listener;

    public FleetAddRequest(AddFleetContracts.AddFleetView listener) {

        this.listener = listener;

    }

    /**
     * 增加车队
     *
     * @param userAccount
     * @param fleetName
     * @param fleetType
     */
    public void addFleet(String userAccount, String fleetName, String fleetType) {
        Map<String, String> params =
                RequestParams.getInstance().addFleetParams(userAccount, fleetName, fleetType);

        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/addfleet", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);
                // The reply is parsed as payBean, not the FleetBean the other fleet calls use.
                payBean payBean = JsonUtil.fromJson(result, payBean.class);
                listener.onFleetAdded(payBean);

            }
        });
    }

}
