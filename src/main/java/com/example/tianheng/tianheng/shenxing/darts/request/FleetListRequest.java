/*
 * Loads a consignor's fleets and the members of one fleet, each by a POST whose outcome goes to
 * the DriverListener given at construction. loadFleetList builds its map with darts.params
 * RequestParams and parses the reply as a FleetListBean for onFleetListLoaded. loadFleetDrivers
 * builds its map with home.params RequestParams and parses a FleetBean for onDriversLoaded. Both
 * send network failures to the same onError, so a listener that starts both loads cannot tell from
 * onError alone which one failed. The two methods share no state and can be called in either
 * order.
 */
package com.example.tianheng.tianheng.shenxing.darts.request;

import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.FleetListBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.contract.DriverContract;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class FleetListRequest {

    private DriverContract.DriverListener listener;

    public FleetListRequest(DriverContract.DriverListener listener) {
        this.listener = listener;
    }

    /**
     * userAccount and queryType go into the map unchanged, under keys of the same names.
     */
    public void loadFleetList(String userAccount, String queryType) {
        Map<String, String> params = RequestParams.getInstance().buildQueryParams(userAccount, queryType);
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/listallfleet", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);
                // The fleet-list reply is parsed as FleetListBean, while the member reply below
                // uses FleetBean. If fromJson throws, onFleetListLoaded is not called.
                FleetListBean bean = JsonUtil.fromJson(result, FleetListBean.class);
                listener.onFleetListLoaded(bean);
            }
        });
    }

    public void loadFleetDrivers(String userAccount, String fleetId, String page, String searchCondition) {

        // Uses the home.params RequestParams, written fully qualified because the darts.params
        // class of the same name is imported in this file. page and searchCondition are sent
        // exactly as the given strings.
        Map<String, String> params = com.example.tianheng.tianheng.shenxing.home.params.RequestParams.getInstance().fleetMemberListParams(userAccount, fleetId, page, searchCondition);
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/listallmember", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);
                // A parse exception here likewise skips onDriversLoaded.
                FleetBean bean = JsonUtil.fromJson(result, FleetBean.class);
                listener.onDriversLoaded(bean);
            }
        });
    }
}
