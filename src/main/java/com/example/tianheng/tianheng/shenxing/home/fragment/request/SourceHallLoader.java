/*
 * Serves the source hall screen with two requests that share one listener. loadDriversByLine POSTs
 * a route search and delivers a SourceHallBean. loadDriverGis GETs the latest position of one
 * driver account and delivers a GisBean together with a caller-chosen index. A screen can call
 * loadDriverGis once per row and use the index to place each answer, whatever order the replies
 * arrive in. Failures from both requests go to the same onFailure with no index, so a failed
 * position lookup cannot be tied to its row.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request;

import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.model.SourceHallBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.SourceHallPresenter.SourceHallListener;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class SourceHallLoader {

    private SourceHallListener listener;

    public SourceHallLoader(SourceHallListener listener) {
        this.listener = listener;
    }

    /**
     * 根据路线查询司机
     * @param userAccount       账号
     * @param searchType        查询类型
     * @param page              页
     * @param loadingProvince   出发地（省）
     * @param loadingCity       出发地（市）
     * @param loadingArea       出发地（区县）
     * @param unloadingProvince 目的地（省）
     * @param unloadingCity     目的地（市）
     * @param unloadingArea     目的地（区县）
     * @param vehicleLength     车长
     * @param vehicleType       车型
     */
    public void loadDriversByLine(String userAccount, String searchType,
                                  int page, String loadingProvince, String loadingCity, String loadingArea,
                                  String unloadingProvince, String unloadingCity,
                                  String unloadingArea, String vehicleLength, String vehicleType) {

        // The eleven arguments are passed on in the order they arrive; swapping two of the string
        // place fields would still compile but would query the wrong route.
        Map<String, String> params = RequestParams.getInstance().searchCargoParams
                (userAccount, searchType,
                page,
                loadingProvince, loadingCity, loadingArea, unloadingProvince, unloadingCity, unloadingArea, vehicleLength,
                vehicleType);

        HttpManager.post(api.IP_ADDRESS + "/consignor/querydriverbyline", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                SourceHallBean sourceHallBean = JsonUtil.fromJson(result, SourceHallBean.class);
                listener.onSourceHallLoaded(sourceHallBean);

            }
        });

    }

    /**
     * 获取司机最近位置
     * @param accountCode 司机账号
     * @param index       原样传回给回调
     */
    public void loadDriverGis(String accountCode, final int index) {

        Map<String, String> params = RequestParams.getInstance().userAccountParams(accountCode);

        // index must be final so the anonymous callback can capture it; it is never sent to the
        // server.
        HttpManager.get(api.IP_ADDRESS + "/driver/driverGisInfo",params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.print("IOException e" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.print("result" + result);
                GisBean bean = JsonUtil.fromJson(result, GisBean.class);

                // Logs the parsed bean after the raw result, so each success writes two log lines.
                LogUtil.print("result" + bean);
                listener.onGisLoaded(bean,index);
            }
        });
    }


}
