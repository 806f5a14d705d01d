/*
 * Fetches live tracking data for one order: loadFollowTrans builds the account and order
 * parameters, issues a GET to the driver GIS endpoint, and hands the parsed FollowTransBean or the
 * IOException to the listener supplied at construction.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request;

import com.example.tianheng.tianheng.model.FollowTransBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.FollowTransContract.FollowTransListener;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class FollowTransLoader {

    /**
     * Must be non-null, because both callbacks call it without a check.
     */
    private FollowTransListener listener;

    public FollowTransLoader(FollowTransListener listener) {
        this.listener = listener;
    }

    /**
     * 实时跟单
     * @param accountCode 司机账号
     * @param orderId     订单编号
     */
    public void loadFollowTrans(String accountCode, String orderId) {

        Map<String, String> params = RequestParams.getInstance().orderUserParams(accountCode,orderId);

        // SourceHallLoader queries the same path with only an account; here the order id is sent
        // too, and the reply is parsed as FollowTransBean rather than GisBean.
        HttpManager.get(api.IP_ADDRESS + "/driver/driverGisInfo", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                FollowTransBean bean = JsonUtil.fromJson(result, FollowTransBean.class);
                listener.onTransDataLoaded(bean);
            }
        });


    }
}
