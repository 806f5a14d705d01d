/*
 * Lists, edits and deletes fleets for one FleetMineView. Each method builds its map through
 * RequestParams, posts it with HttpManager.post to its own fleet endpoint, and passes the parsed
 * FleetBean, or the IOException, back to the view. Edit and delete also hand the caller's own
 * DataBean back with the reply, so the view can tell which fleet the answer belongs to. The view
 * field is the only shared state.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.FleetMinePresenter;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class FleetRequest {

    /**
     * All callbacks of all three methods report to this one view. It must not be null.
     */
    private FleetMinePresenter.FleetMineView listener;

    public FleetRequest(FleetMinePresenter.FleetMineView listener) {

        this.listener = listener;

    }

    /**
     * 获取所有车队列表
     *
     * @param userAccount
     */
    public void queryFleets(String userAccount,String type) {
        Map<String, String> params =
                RequestParams.getInstance().accountTypeQueryParams(userAccount, type);

        // type is stored under the key "type" beside userAccount and is not checked here.
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/listallfleet", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);

                FleetBean fleetBean = JsonUtil.fromJson(result, FleetBean.class);

                // The whole parsed reply goes to the view. Nothing is filtered here.
                listener.onFleetList(fleetBean);

            }
        });
    }

    /**
     * 修改车队信息
     * @param userId
     * @param dataBean
     */
    public void editFleet(String userId, final FleetBean.DataBean dataBean) {
        // Prefixing "" turns the fleet id and fleet type into text whatever type their getters
        // return, so 12 becomes "12".
        Map<String, String> params =
                RequestParams.getInstance().updateFleetParams(userId,"" + dataBean.getFleetId(), dataBean.getFleetname(),"" + dataBean.getFleetType());
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/updatefleet",params,new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);
                FleetBean fleetBean =
                        JsonUtil.fromJson(result, FleetBean.class);
                // dataBean is declared final so the anonymous callback can capture it and return
                // the same object it started from.
                listener.onFleetEdited(fleetBean,dataBean);

            }
        });

    }

    /**
     * Only the fleet id is read from dataBean for the request. Prefixing "" turns it into text, so
     * 12 becomes "12". The whole bean is returned to onFleetDeleted with the reply.
     */
    public void deleteFleet(String userId,final FleetBean.DataBean dataBean){
        Map<String, String> params =
                RequestParams.getInstance().deleteFleetParams(userId,"" + dataBean.getFleetId());
        HttpManager.post(api.IP_ADDRESS + "/consignor/fleet/deletefleet",params,new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);

                FleetBean fleetBean =
                        JsonUtil.fromJson(result, FleetBean.class);

                listener.onFleetDeleted(fleetBean,dataBean);
            }
        });
    }
}
