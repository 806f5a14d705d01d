/*
 * Lists a fleet's members, adds a vehicle to a fleet and removes a driver from one, all for a
 * single FleetNameView. Each method builds its map with RequestParams, posts it with
 * HttpManager.post and passes the parsed FleetBean, or the IOException, to that view. The three
 * calls are independent: none relies on another having run first.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.FleetNamePresenter;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class MemberRequest {
    /**
     * Shared by all three methods' callbacks. It must not be null when a reply or failure arrives.
     */
    private FleetNamePresenter.FleetNameView listener;

    public MemberRequest(FleetNamePresenter.FleetNameView listener) {
        this.listener = listener;
    }
    /**
     * 获取车队会员列表
     */
    public void queryMembers(String userAccount, String fleetId, String page) {
        // page is sent as the caller's text, with no numeric check.
        Map<String, String> params =
                RequestParams.getInstance().fleetPageParams(userAccount, fleetId, page);
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/listallmember", params, new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {

                LogUtil.d("result:" + result);

                FleetBean fleetBean = JsonUtil.fromJson(result, FleetBean.class);
                listener.onMemberList(fleetBean);
            }
        });


    }

    /**
     * 加入车队
     */
    public void addTeamMember(String userAccount, String fleetId, String vehicleId) {
        Map<String, String> params =
                RequestParams.getInstance().vehicleFleetParams(userAccount, fleetId, vehicleId);
        // vehicleFleetParams stores vehicleId under the key "VehicleID", next to userAccount and
        // fleetId.
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/addteammember", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);

                FleetBean fleetBean = JsonUtil.fromJson(result, FleetBean.class);

                listener.onMemberAdded(fleetBean);
            }
        });
    }



    /**
     * position is never sent to the server. It is only carried through to onMemberRemoved, so the
     * view knows which row the call started from.
     */
    public void removeDriverFromFleet(String idcardseqno,String fleetId,String vehicleId,final int position){
        // fleetVehicleParams keys the driver by idcardseqno, not userAccount, and turns a null
        // vehicleId into "null".
        Map<String, String> params = RequestParams.getInstance().fleetVehicleParams(idcardseqno,fleetId,vehicleId);
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/deleteDriverFromConsignorFleet",params,new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);

                FleetBean fleetBean = JsonUtil.fromJson(result, FleetBean.class);

                // Besides the parsed reply, the view gets back the same position the caller passed
                // in.
                listener.onMemberRemoved(fleetBean,position);
            }
        });
    }
}
