/*
 * Loads a fleet's member list and adds a vehicle to a fleet by posting to the consignor fleet
 * endpoints. Each parsed FleetBean result goes to the FleetView given at construction. Both
 * requests log network failures and forward them to view.onError. addTeamMember carries the
 * caller's list position through the callback, so the view can tell which row the answer belongs
 * to.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import android.text.TextUtils;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.FleetContracts;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class FleetPresenter {

    private FleetContracts.FleetView view;

    public FleetPresenter(FleetContracts.FleetView view) {
        this.view = view;
    }

    //获取车队成员信息
    public void loadFleetMembers(String fleetId, String userAccount, String page, String searchCondition) {
        // page and searchCondition are passed through as strings, unchanged.
        Map params = RequestParams.getInstance().fleetMemberListParams(userAccount, fleetId, page, searchCondition);
        // The parameter builder takes userAccount before fleetId, the reverse of this method's own
        // argument order.
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/queryallmemberByFleetId", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:"+result);

                // An empty or null response is dropped without calling the view, so in that case
                // the screen gets neither data nor an error.
                if (TextUtils.isEmpty(result) || result == null)
                    return;

                final FleetBean fleetBean = JsonUtil.fromJson(result,FleetBean.class);

                view.onFleetLoaded(fleetBean);
            }
        });
    }

    /**
     * position is never sent to the server; it is only echoed back to onMemberAdded.
     */
    public void addTeamMember(final int position, String userAccount, String fleetId ,String vehicleId) {
        Map params = RequestParams.getInstance().vehicleFleetParams(userAccount, fleetId, vehicleId);

        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/addteammember",params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);

                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);

                // Unlike the member list, this response is parsed without an empty check.
                FleetBean fleetBean = JsonUtil.fromJson(result, FleetBean.class);

                view.onMemberAdded(position, fleetBean);
            }
        });
    }
}
