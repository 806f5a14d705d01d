/*
 * Fetches a single order's details by id with a GET request and passes the parsed ReleaseBean to
 * the OrderDetailView given at construction. A network failure is logged and passed to
 * view.onError.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.OrderDetailContracts;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class OrderDetailPresenter {

    private OrderDetailContracts.OrderDetailView view;

    public OrderDetailPresenter(OrderDetailContracts.OrderDetailView view) {
        this.view = view;
    }

    public void loadOrderDetail(String orderId) {
        Map params = RequestParams.getInstance().orderDetailParams( orderId);

        HttpManager.get(api.IP_ADDRESS + "/order/orderDetailInfo", params, new HttpManager.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.info("IOException e"+e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.info("mlog"+result);
                // The detail response is parsed into ReleaseBean, the same type OrderPresenter
                // uses for the order list. It is forwarded without any status or empty check.
                ReleaseBean releaseBean = JsonUtil.fromJson(result, ReleaseBean.class);
                view.onOrderDetailLoaded(releaseBean);
            }
        });
    }
}
