/*
 * Loads fleet data for a phone number from two server endpoints and passes the result to the one
 * FleetListener given at construction. Each method builds a form map, posts it with HttpManager,
 * logs the raw reply, parses it into a FleetBean and calls onFleetsLoaded. A network IOException
 * is logged and passed to onFailure instead. Both methods report through the same listener method,
 * so a caller that runs both at once cannot tell which reply arrived.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment.request;

import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback.FleetCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class FleetRequest {
    /**
     * Receives every outcome of both requests. It is called directly from both reply paths, so it
     * must be non-null.
     */
    private FleetCallbacks.FleetListener callback;

    public FleetRequest(FleetCallbacks.FleetListener callback) {
        this.callback = callback;
    }



    /**
     * Posts phone and pageNum as page-number parameters. A parsed FleetBean goes to onFleetsLoaded
     * and an IOException goes to onFailure.
     */
    public void loadDriverFleet(String phone, String pageNum) {
        Map<String, String> map = RequestParams.getInstance().buildPageNumParams(phone, pageNum);
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleetDriverInfos", map, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(String json) throws Exception {
                LogUtil.d("result:" + json);
                // The reply is parsed straight into a FleetBean without checking its code field,
                // so the listener must check the result itself.
                FleetBean fleetBean = JsonUtil.fromJson(json, FleetBean.class);
                callback.onFleetsLoaded(fleetBean);
            }
        });
    }


    /**
     * Follows the same flow as loadDriverFleet but posts to the member-query endpoint. It sends
     * phone, search text and page as a map built by the home package's RequestParams, not the
     * darts RequestParams imported above.
     */
    public void loadFleetMembers(String phone, String searchName, String page) {
        Map<String, String> map = com.example.tianheng.tianheng.shenxing.home.params.RequestParams.getInstance().searchMemberParams(phone, searchName, page);
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/queryallmember", map, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(String json) throws Exception {
                LogUtil.d("result:" +json);
                        FleetBean fleetBean = JsonUtil.fromJson(json, FleetBean.class);
                callback.onFleetsLoaded(fleetBean);
            }
        });
    }


}
